/*
 * Checks that BounceLayout moves its single child down when the finger drags slowly downward from
 * y=100. Each step is under the touch slop, but together the steps add up to a long drag.
 */
package com.lornelia.netbar.widget.view.bounceview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BounceLayoutTest {

    @Test
    public void aSlowDragDownAtTheTopPullsTheContent() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BounceLayout bounce = new BounceLayout(a);
        View content = new View(a);
        bounce.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Measuring and laying out at 400x800 gives the child real bounds starting at top 0, so
        // any pull shows as a positive top.
        bounce.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        bounce.layout(0, 0, 400, 800);
        // each move is shorter than the touch slop; together they are far longer
        int step = ViewConfiguration.get(a).getScaledTouchSlop() / 2;
        long t = SystemClock.uptimeMillis();
        bounce.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // Twenty moves 16 ms apart: if the scaled slop is 8, step is 4 and the last move is 80 px
        // below the down point. Integer division rounds an odd slop down, and a slop of 1 would
        // give a step of 0.
        for (int i = 1; i <= 20; i++) {
            bounce.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 200, 100 + step * i, 0));
        }
        // The message carries the child's actual top for when the check fails.
        assertTrue("top " + content.getTop(), content.getTop() > 0);
    }
}
