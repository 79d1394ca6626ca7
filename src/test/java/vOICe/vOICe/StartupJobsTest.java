/*
 * Checks the start-up and lifecycle jobs on a StartedApp: what is said at launch, which worker
 * threads run, relaunch with process exit, quitting from the menu, screen off and on, and hiding
 * the system bars again. Each test keeps its app in the app field, and tearDown stops it unless
 * the test already destroyed it, so its threads do not outlive the test. Wherever a step depends
 * on posted work, main-looper time is advanced by hand with idle, idleFor or app.run.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSensorManager;

/** J1-J6: launch, app init, restart, quit, screen off and on, immersive full screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    /**
     * Set by each test so that tearDown can stop whatever app it built.
     */
    private StartedApp app;

    @After
    public void tearDown() {
        // Skips tests that failed before building an app, and apps that are already destroyed.
        if (app != null && !app.activity.isDestroyed())
            app.stop();
    }

    @Test
    public void launchStartsTheWorkersAndSaysReady() throws Exception {
        app = new StartedApp();
        // Half a second of real time and looper time before the spoken texts are checked.
        app.run(500);
        assertTrue(app.spoken().contains(app.activity.getString(R.string.status_ready)));
        assertTrue(CameraOverlayView.overlayWorker.isAlive());
        // Counts WorkerThread instances across the whole JVM, so workers left behind by another
        // app would push the count above 4.
        long workers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof WorkerThread).count();
        assertEquals(4, workers);
    }

    @Test
    public void tiltedDeviceIsAnnouncedInsteadOfReady() {
        // Set before the app is built, so the start already sees the tilt.
        The_vOICe.tiltDegrees = 45;
        app = new StartedApp();
        assertTrue(app.spoken().contains(app.activity.getString(R.string.device_tilted)));
        assertFalse(app.spoken().contains(app.activity.getString(R.string.status_ready)));
    }

    @Test
    public void applicationInitRunsBeforeTheActivity() {
        app = new StartedApp();
        assertTrue(RuntimeEnvironment.getApplication() instanceof vOICeApplication);
        // Identity rather than equality: the static instance must be this very Activity.
        assertTrue(The_vOICe.instance == app.activity);
    }

    @Test
    public void restartRelaunchesTheAppAndEndsTheProcess() {
        app = new StartedApp();
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the status, so the test sees the
        // exit without the JVM ending; checkPermission allows everything else, including putting
        // the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Runs the task on the test thread, so the exit check throws here.
            new DelayedActionTask(4).run();
            fail("the restart must end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally, so the exit trap never outlives this test.
            System.setSecurityManager(previous);
        }
        Intent relaunch = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(The_vOICe.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void quitFromTheOptionsMenuFinishesTheApp() throws Exception {
        app = new StartedApp();
        // Builds the options menu by hand, since no window does so in the test, and then clicks
        // the menu item with id 5 found through the app's static optionsMenu.
        app.activity.onCreateOptionsMenu(new RoboMenu(app.activity));
        assertFalse(app.activity.isFinishing());
        ((RoboMenuItem) The_vOICe.optionsMenu.findItem(5)).click();
        // Finishing is checked after 100 ms of running, so it may come from posted work.
        app.run(100);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void screenOffHidesTheViewAndSlowsTheSensors() {
        app = new StartedApp();
        SensorManager sensors = (SensorManager) app.activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // Before the screen goes off, the orientation sensor has no listener.
        assertFalse(shadow.hasListener(app.activity.sensorListener, app.activity.orientationSensor));
        app.activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast only queues the receivers on the main looper, and idle runs them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, The_vOICe.mainView.getVisibility());
        // With the screen off, the accelerometer and the orientation sensor both have the
        // listener.
        assertTrue(shadow.hasListener(app.activity.sensorListener, app.activity.accelerometer));
        assertTrue(shadow.hasListener(app.activity.sensorListener, app.activity.orientationSensor));
        app.activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, The_vOICe.mainView.getVisibility());
    }

    @Test
    public void systemBarsAreHiddenAgainAfterTheyShow() {
        app = new StartedApp();
        View decor = app.activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // The bars are still showing after 1 s and hidden again by 1.6 s, so the re-hide is
        // delayed to somewhere in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
