package com.lornelia.netbar;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: starts the backend stand-in on loopback, points the JVM's proxy at it, then runs the app
 * under Robolectric from its launcher (LauncherRun).
 */
public final class AppStart {
    private AppStart() {
    }

    public static void main(String[] args) {
        Backend.start();
        Result result = new JUnitCore().run(LauncherRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
