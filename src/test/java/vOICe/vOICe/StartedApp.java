/*
 * Builds and drives a running The_vOICe inside Robolectric for the job tests. The constructor
 * registers a back camera, four sensors and US speech with the shadows, brings the Activity up to
 * resumed, and fires the engine's init callback. run advances real time and the main looper
 * together in 50 ms steps, and frame, passes, until and awaitCamera build on it to feed NV21
 * preview frames and wait on the frame loop. spoken, soundscape and soundPending observe the app's
 * output and threads. Each test must end with stop, so that the app's background threads end
 * before the next test builds its own app.
 */
package vOICe.vOICe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The app as its host starts it for a test: one back camera, the sensors the app uses, a
 * text-to-speech engine with a language, and the launcher Activity through create, start and resume with its engine ready.
 */
final class StartedApp {
    /**
     * Kept so that stop can pause, stop and destroy this same Activity.
     */
    final ActivityController<The_vOICe> controller;
    final The_vOICe activity;
    /**
     * Read once after setup; stop joins this exact thread even if the static field is later
     * replaced.
     */
    final FrameProcessor worker;

    StartedApp() {
        this(null);
    }

    /** The same, started by the given intent (null: the launcher's). */
    StartedApp(android.content.Intent intent) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera 0 faces back, so the app finds a back camera to open.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // US is a language that the engine of every started app can report as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds one shadow sensor for each of these types, so that lookups by type find a sensor.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_LIGHT, Sensor.TYPE_ORIENTATION})
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        // setup runs the Activity through create, start and resume in order.
        controller = Robolectric.buildActivity(The_vOICe.class, intent).setup();
        activity = controller.get();
        // Read after setup, when the Activity's start has filled it in.
        worker = CameraOverlayView.overlayWorker;
        // Fires the engine's init listener with success, as a real engine would once bound, so
        // that the app's ready path runs.
        shadowOf(vOICeTTS.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Lets the app's threads run for the given time while the main looper runs what they post. */
    void run(long millis) throws InterruptedException {
        // Sleeping gives the background threads real time, then idleFor runs the main-looper tasks
        // due within the same 50 ms; times round up to whole steps, so run(120) sleeps 150 ms.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Hands the camera the frame until the condition holds, for at most 20 s. */
    boolean until(java.util.function.BooleanSupplier condition, java.util.function.IntBinaryOperator luma) throws InterruptedException {
        // At most 100 rounds of one frame plus 200 ms of running, which gives the 20 s cap.
        for (int t = 0; t < 100 && !condition.getAsBoolean(); t++) {
            frame(luma);
            run(200);
        }
        // Checks once more, so a condition met during the last round still returns true.
        return condition.getAsBoolean();
    }

    /** Hands the open camera one NV21 preview frame whose luma is given per pixel. */
    boolean frame(java.util.function.IntBinaryOperator luma) {
        Camera camera = CameraHolder.camera;
        // With no open camera there is nothing to hand over, and the result is false.
        if (camera == null)
            return false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane and then interleaved chroma at a quarter size per
        // channel, so width × height × 3 / 2 bytes; a 640×480 preview gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Chroma bytes of 128 carry no colour, so the frame is grey scale.
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // The operator gets coordinates scaled to 0..999 whatever the preview size (x = 320 on a
        // 640-wide preview gives 500), and only the low byte of its result is kept.
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) luma.applyAsInt(x * 1000 / size.width, y * 1000 / size.height);
        // Calls the preview callback that the app registered, as the camera would.
        shadowOf(camera).invokePreviewCallback(frame);
        return true;
    }

    /** The started app with a 250 ms frame interval, after four passes on grey frames. */
    static StartedApp running() throws InterruptedException {
        StartedApp app = new StartedApp();
        // Set before the warm-up passes, so they already run at this interval.
        The_vOICe.frameInterval = 250;
        app.passes(4, (x, y) -> 128);
        return app;
    }

    /** Hands frames to the camera until the frame loop has ended the given number of passes. */
    void passes(int count, java.util.function.IntBinaryOperator luma) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Object canvas = The_vOICe.previewView.canvas;
            // A pass counts as ended once the loop has replaced previewView.canvas; each wait is
            // capped at 200 rounds of 50 ms (10 s), and a timeout moves on silently to the next
            // count.
            for (int t = 0; The_vOICe.previewView.canvas == canvas && t < 200; t++) {
                frame(luma);
                run(50);
            }
        }
    }

    /** The frame loop has the camera open and waits for its next frame: no pass ends before one is given. */
    static boolean waitingForFrame() {
        // An open camera whose preview is not yet ready is read as the loop waiting for a frame.
        return CameraHolder.camera != null && !The_vOICe.previewView.previewReady;
    }

    /**
     * Lets the app run until its frame loop has opened the camera and said so, the last thing the
     * start says from another thread.
     */
    void awaitCamera() throws InterruptedException {
        String cameraOn = activity.getString(R.string.spoken_camera_on);
        // Waits up to 200 × 50 ms = 10 s and returns silently on timeout, leaving it to the
        // caller's assertions to fail.
        for (int t = 0; t < 200 && !spoken().contains(cameraOn); t++)
            run(50);
    }

    /**
     * Lets the app run (at most 10 s) until it has started an activity for a result with the given
     * action, and takes that one and those started before it.
     */
    android.content.Intent startedForResult(String action) throws InterruptedException {
        for (int t = 0; t < 200; t++) {
            org.robolectric.shadows.ShadowActivity.IntentForResult started;
            // Each round drains every queued started-for-result intent and discards those with
            // other actions, then runs 50 ms; 200 rounds give the 10 s limit.
            while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null)
                if (action.equals(started.intent.getAction()))
                    return started.intent;
            run(50);
        }
        // Null when no matching intent appeared within the limit.
        return null;
    }

    /** A thread that the frame loop started to make and write one soundscape. */
    static boolean soundscape(Thread thread) {
        // Only SoundThread instances whose mode is 1 count.
        return thread instanceof sound.SoundThread && ((sound.SoundThread) thread).mode == 1;
    }

    /** True while a soundscape thread has not yet written its sound and ended. */
    static boolean soundPending() {
        // Scans every thread in the JVM, so soundscape threads left by any app instance count.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> soundscape(thread) && thread.isAlive());
    }

    /** What the engine was given to say so far: a copy, as the app's threads go on speaking. */
    List<String> spoken() {
        // Copied because the engine's list can grow while a test iterates it; null entries are
        // removed so that comparisons need not handle them.
        List<String> spoken = new java.util.ArrayList<>(shadowOf(vOICeTTS.tts).getSpokenTextList());
        spoken.removeIf(java.util.Objects::isNull);
        return spoken;
    }

    /**
     * Pauses and destroys the app, then waits (at most 5 s) until its frame loop, worker loops and
     * soundscape threads have ended, so that none of them acts on the next test's app.
     */
    void stop() {
        // The lifecycle runs pause, stop and destroy in that order before any thread is waited on.
        controller.pause().stop().destroy();
        // One deadline is shared by all the joins, so the total wait is 5 s rather than 5 s per
        // thread.
        long end = System.currentTimeMillis() + 5000;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread == worker || thread instanceof WorkerThread && ((WorkerThread) thread).activity == activity || soundscape(thread))
                try {
                    // join(0) would wait forever, so once the deadline has passed the remaining
                    // time is kept at no less than 1 ms.
                    thread.join(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; any later join then throws at once, which ends
                    // the waiting.
                    Thread.currentThread().interrupt();
                }
    }
}
