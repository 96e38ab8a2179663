// Stand-in for TwinklingRefreshLayout's OnAnimEndListener, written for this project.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
