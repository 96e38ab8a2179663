/*
 * Runs the queue flow end to end against the backend. Two users connect to service 1, and then a
 * third gets the no-free-machine dialog and is sent to NewWaitActivity. Releasing machine m1 then
 * brings up the queue-done notice, and confirming it opens the stream. Machines are released at
 * the start and at the end, so the connects here start from free machines and leave none held.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Jobs 26 and 27: queueing when no machine is free, and the queue-done notice over the websocket. */
@RunWith(RobolectricTestRunner.class)
public class NewWaitActivityTest {

    @Test
    public void queueWaitsUntilAMachineFreesThenTheNoticeConnects() throws Exception {
        Backend.start();
        // Frees any machine left in use before this test, so the two connects below are what fill
        // service 1.
        PcSteps.releaseMachines();
        PcSteps.login("q_first", "13900000021");
        PcSteps.connectExperience(PcSteps.openService(1));
        PcSteps.login("q_second", "13900000022");
        PcSteps.connectExperience(PcSteps.openService(1));

        PcSteps.login("q_third", "13900000023");
        Activity page = PcSteps.openService(1);
        PcSteps.connectStep(page);
        // The third user's connect is refused with the no-free-machine dialog, and confirming it
        // starts the wait screen.
        PcSteps.click(PcSteps.dialogWith("暂无空闲云电脑"), page.getString(R.string.dl_ok));
        Activity wait = Screens.open(PcSteps.started(NewWaitActivity.class));
        List<String> seen = Screens.visibleText(wait.getWindow().getDecorView());
        // The wait screen shows queue position 1 and the user's VIP level. On failure, the message
        // lists every visible text.
        assertTrue(seen.toString(), seen.contains("1") && seen.contains("VIP0"));

        PcSteps.release("m1"); // the first user ends the use of the machine
        Activity notice = Screens.open(PcSteps.started(ProcessingNotificationActivity.class));
        PcSteps.click(PcSteps.dialogWith("排队成功"), notice.getString(R.string.ok));
        List<String> stream = Screens.visibleText(Screens.open(PcSteps.started(GameStreamActivity.class)).getWindow().getDecorView());
        assertTrue(stream.toString(), stream.contains("控制端口：47989") && stream.contains("产品：zone1_test"));
        // Confirming the notice also finishes the wait screen, not only starts the stream.
        assertTrue(wait.isFinishing());
        PcSteps.releaseMachines();
    }
}
