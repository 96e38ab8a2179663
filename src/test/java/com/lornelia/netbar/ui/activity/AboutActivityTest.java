package com.lornelia.netbar.ui.activity;

import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 38: About shows the version, hints at the newer one and offers it on a tap. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndANewerOneIsOfferedFromTheHint() {
        Backend.start();
        HomeSteps.closeScreensLeftOpen();
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup().visible();
        AboutActivity about = controller.get();
        assertEquals("1.0.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
        TextView hint = about.findViewById(R.id.hint_update);
        // The hint changes only after the backend's version reply arrives, so the check allows up
        // to 15 s.
        assertTrue(PcSteps.waitFor(() -> "有新版本".equals(hint.getText().toString()), 15000));
        hint.performClick();
        PcSteps.click(PcSteps.dialogWith("1. 修复已知问题"), "取消");
        // Ending the lifecycle stops this screen's work from carrying over into the next test.
        controller.pause().stop().destroy();
    }

    /** About's hidden switch: submitting a new host keeps the stored log choice that the box shows. */
    @Test
    public void environmentSwitchKeepsTheStoredLogChoice() {
        Backend.start();
        HomeSteps.closeScreensLeftOpen();
        PosternActivity first = Robolectric.buildActivity(PosternActivity.class).setup().get();
        first.findViewById(R.id.openLog).performClick();
        first.findViewById(R.id.test).performClick();
        first.findViewById(R.id.submit).performClick();
        // A fresh screen reads its choices back from storage, and the log box is left untouched
        // this time.
        PosternActivity again = Robolectric.buildActivity(PosternActivity.class).setup().get();
        again.findViewById(R.id.pre).performClick();
        again.findViewById(R.id.submit).performClick();
        // The flag is read with default false, so true means the first submit wrote it and the
        // second did not clear it.
        assertEquals(true, SpUtils.get(again, "app_log_debug", false));
        assertEquals("pre", SpUtils.get(again, "app_host", "release"));
    }
}
