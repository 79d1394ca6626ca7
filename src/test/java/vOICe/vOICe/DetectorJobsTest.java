package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The detector jobs (J24-J27) as the started app runs them on camera frames. */
@RunWith(RobolectricTestRunner.class)
public class DetectorJobsTest {
    StartedApp app;

    @Before
    public void start() throws Exception {
        The_vOICe.textRecognitionEnabled = The_vOICe.objectDetectionEnabled = The_vOICe.faceDetectionEnabled = The_vOICe.labelDetectionEnabled = false;
        app = new StartedApp();
        // The detectors are switched on once the camera runs, as a user would.
        app.until(() -> CameraOverlayView.previewWidth > 0, (x, y) -> 0);
        app.awaitCamera();
    }

    @After
    public void stop() {
        app.stop();
    }

    boolean spoke(String prefix) {
        return app.spoken().stream().anyMatch(s -> s.startsWith(prefix));
    }

    @Test
    public void textIsReadAloudPannedToWhereItStands() throws Exception {
        BufferedImage words = ImageIO.read(getClass().getResourceAsStream("words.png"));
        The_vOICe.textPanning = 1;
        The_vOICe.simulateKey('T');
        assertTrue(app.until(() -> spoke("Text:"), (x, y) -> words.getRaster().getSample(x * words.getWidth() / 1000, y * words.getHeight() / 1000, 0)));
        assertTrue(app.spoken().contains("Text: OPEN DOOR "));
        // The words stand in the left half of the frame, so the speech is panned to the left.
        float pan = ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_PAN);
        assertTrue(pan < -0.2F && pan > -0.5F);
    }

    @Test
    public void barcodeDigitsAreSpokenAndLookedUp() throws Exception {
        BitMatrix ean = new EAN13Writer().encode("5901234123457", BarcodeFormat.EAN_13, 500, 1);
        The_vOICe.simulateKey('B');
        assertTrue(app.until(() -> spoke("Barcode:"), (x, y) -> x >= 100 && x < 900 && ean.get((x - 100) * 500 / 800, 0) ? 0 : 255));
        assertTrue(app.spoken().contains("Barcode: 5901234123457"));
        // A long press asks for the lookup: a web search for the digits.
        The_vOICe.startLongPress();
        Intent lookup = app.startedForResult(Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, lookup.getAction());
        assertEquals("https://www.google.com/m?q=5901234123457", lookup.getDataString());
    }

    @Test
    public void facesAreLookedForInEachFrame() throws Exception {
        The_vOICe.simulateKey('F');
        CameraOverlayView view = CameraOverlayView.overlayWorker.host;
        assertTrue(app.until(() -> view.faceThread != null && !view.faceThread.isAlive() && !view.detectingFaces, (x, y) -> 128));
        // The host's face finder runs on the detector's bitmap and finds no face in a grey frame.
        assertNotNull(view.faceDetector);
        assertEquals(0, view.faceCount);
        assertFalse(CameraOverlayView.cameraReleased);
        assertFalse(app.spoken().stream().anyMatch(s -> s.endsWith(" faces") || s.startsWith("face ") && !s.startsWith("face detection")));
    }

    @Test
    public void labelsRunTheLabellerChainToTheMissingEngine() throws Exception {
        // The model asset the app asks for, in an APK-like zip: a TensorFlow Lite file that gives
        // only the tensor shapes, as no package ships the model itself.
        File apk = File.createTempFile("model", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/mfv2_1.0_224_meta.tflite"));
            zip.write(getClass().getResourceAsStream("model.tflite").readAllBytes());
        }
        app.activity.getAssets().addAssetPath(apk.getPath());
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        // The label switch: the app has no key for it.
        The_vOICe.labelDetectionEnabled = true;
        CameraOverlayView view = CameraOverlayView.overlayWorker.host;
        assertTrue(app.until(() -> ShadowLog.getLogsForTag("SOIC").stream().anyMatch(l -> l.msg.startsWith("Object detection failed")), (x, y) -> 128));
        assertNotNull(view.interpreter);
        assertTrue(ShadowLog.getLogsForTag("SOIC").stream().anyMatch(l -> l.msg.contains("No engine to run the image labelling model")));
        assertFalse(view.labelDetectionRunning);
    }
}
