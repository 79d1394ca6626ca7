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
    final ActivityController<The_vOICe> controller;
    final The_vOICe activity;

    StartedApp() {
        this(null);
    }

    /** The same, started by the given intent (null: the launcher's). */
    StartedApp(android.content.Intent intent) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_LIGHT, Sensor.TYPE_ORIENTATION})
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        controller = Robolectric.buildActivity(The_vOICe.class, intent).setup();
        activity = controller.get();
        shadowOf(vOICeTTS.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Lets the app's threads run for the given time while the main looper runs what they post. */
    void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Hands the open camera one NV21 preview frame whose luma is given per pixel. */
    boolean frame(java.util.function.IntBinaryOperator luma) {
        Camera camera = CameraHolder.camera;
        if (camera == null)
            return false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) luma.applyAsInt(x * 1000 / size.width, y * 1000 / size.height);
        shadowOf(camera).invokePreviewCallback(frame);
        return true;
    }

    /** Hands frames to the camera until the frame loop has ended the given number of passes. */
    void passes(int count, java.util.function.IntBinaryOperator luma) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Object canvas = The_vOICe.previewView.canvas;
            for (int t = 0; The_vOICe.previewView.canvas == canvas && t < 200; t++) {
                frame(luma);
                run(50);
            }
        }
    }

    List<String> spoken() {
        return shadowOf(vOICeTTS.tts).getSpokenTextList();
    }

    void stop() {
        controller.pause().stop().destroy();
    }
}
