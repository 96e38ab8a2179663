/*
 * Starts the app the way a launcher does and follows the chain of screens it opens, up to four.
 * Each screen runs for 1.5 s, is saved as a PNG under target/screens named by its number and
 * class, and has its visible text printed. The run then polls for up to 9 s for the next start
 * request. A request without a component, meaning one for another app, is printed and skipped. The
 * run ends when no request comes or when the cap is reached.
 */
package com.lornelia.netbar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start run (not a test): opens the launcher that the manifest names and follows each screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {
    private static final int MAX_SCREENS = 4;
    private static final long WAIT_FOR_NEXT_MS = 9000;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no launch intent for the package, the loop never runs.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Activity activity = Screens.open(intent);
            Screens.runFor(1500);
            File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
            Screens.screenshot(activity, png);
            System.out.println("== screen " + n + ": " + activity.getClass().getName());
            for (String text : Screens.visibleText(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            System.out.println("   screenshot: " + png.getPath());
            intent = null;
            long end = System.currentTimeMillis() + WAIT_FOR_NEXT_MS;
            // Setting an intent for another app back to null keeps this loop polling until the 9 s
            // are up.
            while (intent == null && System.currentTimeMillis() < end) {
                Screens.runFor(200);
                intent = Screens.nextStarted();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("   (intent to another app: " + intent + ")");
                    intent = null;
                }
            }
        }
    }
}
