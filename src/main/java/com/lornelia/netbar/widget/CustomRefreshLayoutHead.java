/*
 * Supplies a static pull-to-refresh header for the tkrefreshlayout library by inflating the layout
 * resource given to the constructor; every pull, release and animation callback is empty, so the
 * header never reacts to drag progress.
 */
package com.lornelia.netbar.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class CustomRefreshLayoutHead implements IHeaderView {

    private Context mContext;
    private int mLayout;

    public CustomRefreshLayoutHead(Context context, int layout) {
        mContext = context;
        mLayout = layout;
    }

    @Override
    public View getView() {
        // Inflates with no parent, so each call returns a new view whose root layout params are
        // not resolved against a container.
        return LayoutInflater.from(mContext).inflate(mLayout, null);
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onFinish(OnAnimEndListener refreshState) {

    }

    @Override
    public void reset() {

    }
}
