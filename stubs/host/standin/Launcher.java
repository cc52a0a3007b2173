/*
 * The start command (stand-in for a device): runs LauncherSession, which starts the app under
 * Robolectric with the backend stand-in and reads commands from standard input. Plain `java` with
 * the test class path (see stubs/start); argument `splash` starts the splash activity instead of
 * GameEntryActivity.
 */
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launcher {

    public static void main(String[] args) {
        // LauncherSession runs in Robolectric's class loader: a system property reaches it, a static field would not.
        System.setProperty("standin.start", args.length > 0 ? args[0] : "game");
        Result result = new JUnitCore().run(LauncherSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The SDK's worker threads never end by themselves.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
