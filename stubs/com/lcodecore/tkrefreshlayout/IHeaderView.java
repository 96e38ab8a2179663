// Stand-in for TwinklingRefreshLayout's IHeaderView, written for this project: the header shown above the content while pulling.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** fraction = pulled distance / headHeight, while the finger pulls. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** fraction = shown distance / headHeight, while the header slides back after release. */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** The refresh has started. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh has finished; call animEndListener when the header's own finish animation is over. */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
