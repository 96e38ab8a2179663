// Stand-in for TwinklingRefreshLayout's ProgressLayout header, written for this project: a spinner that
// grows while pulling and spins while refreshing.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class ProgressLayout extends FrameLayout implements IHeaderView {
    private final ProgressBar spinner;

    public ProgressLayout(Context context) {
        super(context);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        show(fraction);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        show(fraction);
    }

    private void show(float fraction) {
        float f = Math.min(1f, fraction);
        spinner.setVisibility(VISIBLE);
        spinner.setScaleX(f);
        spinner.setScaleY(f);
        spinner.setAlpha(f);
        spinner.setRotation(360 * fraction);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        show(1f);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        spinner.animate().scaleX(0f).scaleY(0f).setDuration(150).withEndAction(animEndListener::onAnimEnd).start();
    }

    @Override
    public void reset() {
        spinner.animate().cancel();
        spinner.setVisibility(INVISIBLE);
        spinner.setScaleX(0f);
        spinner.setScaleY(0f);
    }
}
