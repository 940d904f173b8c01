package us.valvalia.graphcalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps a person takes through the app, as Robolectric runs them.
 */
final class Screens {
    private Screens() {
    }

    static AppState appState() {
        return ((GraphingCalculator) RuntimeEnvironment.getApplication()).getAppState();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the screen that the last click started, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for an analysis thread to post its results, which enables the plot button again. */
    static void awaitAnalysis(Button plot) throws InterruptedException {
        idle();
        for (int i = 0; i < 1000 && !plot.isEnabled(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Waits, without running it, until a thread has posted work to the main thread. */
    static void awaitPost() throws InterruptedException {
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }
}
