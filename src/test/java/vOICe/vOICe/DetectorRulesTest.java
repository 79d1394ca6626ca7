/*
 * Drives the detector result listeners by hand on a started app with its camera running, then
 * checks the overlay view's label fields, what is spoken and how the detection cooldowns behave.
 * start() clears the text, object and throttle flags before the app starts, so the only results
 * come from the tests' own listener calls or from detection a test turns on. Each listener is
 * built on a DetectionTask over the shared overlay worker, whose host is the view read back in the
 * asserts. Speech arrives asynchronously, so tests run the app until count() sees the expected
 * prefix. The The_vOICe and CameraOverlayView flags are static and outlive a test, so several
 * tests set theirs back before they end.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;

import app.label.ImageLabel;

import com.google.android.gms.internal.mlkit_vision_barcode.zzu;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvj;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntBinaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import text.Block;
import text.Line;
import text.Paragraph;
import text.TextResult;

/** The rules of the detectors' result listeners and cooldowns, in the started app. */
@RunWith(RobolectricTestRunner.class)
public class DetectorRulesTest {
    StartedApp app;
    CameraOverlayView view;

    @Before
    public void start() throws Exception {
        // These are cleared before the app is created, so the started app picks up the cleared
        // values from its first frame.
        The_vOICe.textRecognitionEnabled = The_vOICe.objectDetectionEnabled = The_vOICe.throttleDetection = false;
        app = new StartedApp();
        // Runs the app on an all-black frame source until the overlay has a preview width, which
        // the panning test's position relies on.
        app.until(() -> CameraOverlayView.previewWidth > 0, (x, y) -> 0);
        app.awaitCamera();
        // The view under test is the host the overlay worker draws on, the same object every
        // listener below writes into.
        view = CameraOverlayView.overlayWorker.host;
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Counts every utterance since start that begins with prefix, for example "Text:" or
     * "Barcode:", so a wait can tell a new announcement from an old one.
     */
    long count(String prefix) {
        return app.spoken().stream().filter(s -> s.startsWith(prefix)).count();
    }

    /** A line of words whose corners span 40 px from x = left. */
    static Line line(int left, String... words) {
        // Each word is its own element with an empty box; only the word text and the line's
        // corners feed the listener here.
        List<Block> elements = new ArrayList<>();
        for (String word : words)
            elements.add(new Block(word, new Rect(), List.of(), "en", new ArrayList<>()));
        // The corners run clockwise from the top-left over y 10 to 30, so the line's horizontal
        // centre is left + 20.
        List<Point> corners = List.of(new Point(left, 10), new Point(left + 40, 10), new Point(left + 40, 30), new Point(left, 30));
        return new Line(null, new Rect(), "", "en", corners, elements);
    }

    static Paragraph block(Line... lines) {
        // The lines go into a mutable list with an empty box and no corners of their own.
        return new Paragraph(null, new Rect(), "", "en", List.of(), new ArrayList<>(Arrays.asList(lines)));
    }

    void text(Paragraph... blocks) {
        // labelName is cleared first so that the assertion sees only this result's words.
        view.labelName = "";
        new TextResultListener(new DetectionTask(CameraOverlayView.overlayWorker, 1)).onSuccess(new TextResult(Arrays.asList(blocks)));
    }

    @Test
    public void longWordsAreCutAndSymbolsSpokenByName() {
        // This 32-character word is left out of the label, where a "..." appears, while its
        // 31-character tail is kept whole below, so the cut falls between 31 and 32 characters.
        String longWord = "abcdefghijklmnopqrstuvwxyz012345";
        // With symbol names on, '/', '_' and '\' are read as the words slash, underscore and
        // backslash; with them off the symbols stay but are set apart by spaces.
        The_vOICe.speakSymbolNames = true;
        text(block(line(0, "path/to_file", longWord, "a\\b")));
        assertEquals("path slash to underscore file  ... a backslash b ", view.labelName);
        The_vOICe.speakSymbolNames = false;
        text(block(line(0, "path/to_file", longWord.substring(1))));
        assertEquals("path / to _ file " + longWord.substring(1) + " ", view.labelName);
    }

    @Test
    public void textIsPannedToTheLastBlock() throws Exception {
        // The last block's lines sit at three quarters of the width: halfway to the right.
        int x = CameraOverlayView.scaledWidth * 3 / 4 - 20;
        // With panning on, the pan follows the last block: its lines centre at x + 20, three
        // quarters of scaledWidth, and on the -1 to 1 scale that is 2 × 0.75 - 1 = 0.5.
        The_vOICe.textPanning = 1;
        text(block(line(0, "left")), block(line(x, "right"), line(x, "side")));
        // The app runs on blank frames until the text is spoken, as speaking happens off the
        // listener's call.
        assertTrue(app.until(() -> count("Text:") > 0, (px, py) -> 0));
        assertEquals("Text: left right side ", app.spoken().get(app.spoken().size() - 1));
        assertEquals(0.5F, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_PAN), 0.01F);
        The_vOICe.textPanning = 0;
        text(block(line(x, "again")));
        assertTrue(app.until(() -> count("Text:") > 1, (px, py) -> 0));
        // With panning off the pan is 0, even though this block still sits at three quarters of
        // the width.
        assertEquals(0.0F, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_PAN), 0.0F);
    }

    @Test
    public void atMostTwoLabelsAbove02AreNamedAndAMultiWordLabelEndsTheList() {
        // Each row is index, tab, the name for column 1, tab, the name for column 2; an
        // ImageLabel's last argument is that index, and labelColumn chooses the column.
        view.labelList = List.of("0\tcat\tkitty", "1\tteddy bear\tbear", "2\tdog\thound", "3\tcar\tauto");
        // Labels are ordered by confidence and at most two are named, each with two decimals and
        // no leading zero: 0.876 gives .88, and 0.3, though above 0.2, is third and is dropped.
        assertEquals("cat .88 dog .50", labels(1, new ImageLabel("", "", 0.5F, 2), new ImageLabel("", "", 0.876F, 0), new ImageLabel("", "", 0.3F, 3)));
        assertEquals("kitty .88 hound .50", labels(2, new ImageLabel("", "", 0.5F, 2), new ImageLabel("", "", 0.876F, 0)));
        // Teddy bear comes first at 0.9; its name has a space, so the list ends there and cat .80
        // is not added.
        assertEquals("teddy bear .90", labels(1, new ImageLabel("", "", 0.8F, 0), new ImageLabel("", "", 0.9F, 1)));
        // Nothing above 0.2: no label, and the label cooldown ends at once.
        CameraOverlayView.labelCooldown = true;
        // A confidence of exactly 0.2 is not above 0.2, so nothing is named.
        assertEquals("", labels(1, new ImageLabel("", "", 0.2F, 0)));
        assertFalse(CameraOverlayView.labelCooldown);
    }

    String labels(int column, ImageLabel... labels) {
        // Sets the column and clears labelText, then runs the label listener and returns what it
        // wrote.
        The_vOICe.labelColumn = column;
        view.labelText = "";
        new ObjectResultListener(new DetectionTask(CameraOverlayView.overlayWorker, 3)).onSuccess(new ArrayList<>(Arrays.asList(labels)));
        return view.labelText;
    }

    @Test
    public void codesAreJoinedAndALinkIsOpenedAsIs() throws Exception {
        view.objectName = "";
        new BarcodeResultListener(new DetectionTask(CameraOverlayView.overlayWorker, 2)).onSuccess(Arrays.asList(
                new Barcode(new BarcodeSource(0, new zzvj("4006381333931"))), null, new Barcode(new BarcodeSource(1, new zzu("ABC-123")))));
        assertEquals("4006381333931 ABC-123", view.objectName);
        view.objectName = "";
        new BarcodeResultListener(new DetectionTask(CameraOverlayView.overlayWorker, 2)).onSuccess(List.of(new Barcode(new BarcodeSource(0, new zzvj("https://example.org/a?b=1")))));
        // The long press then starts an ACTION_VIEW activity whose data is the code's text, query
        // string included, unchanged.
        The_vOICe.startLongPress();
        assertEquals("https://example.org/a?b=1", app.startedForResult(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void nothingFoundEndsTheCooldownAndAFoundCodeWaitsItOut() throws Exception {
        // Throttling is on, so each run starts a cooldown that only a result, or its absence, can
        // end.
        The_vOICe.throttleDetection = true;
        The_vOICe.simulateKey('T');
        The_vOICe.simulateKey('B');
        // A blank frame: nothing is spoken, and each cooldown ends as soon as its run finds nothing.
        assertTrue(app.until(() -> view.scaledThread != null && view.vgaThread != null && !view.textDetectionRunning && !view.barcodeDetectionRunning
                && !CameraOverlayView.textCooldown && !CameraOverlayView.barcodeCooldown, (x, y) -> 255));
        // Neither detector spoke during the blank frames.
        assertEquals(0, count("Text:") + count("Barcode:"));
        The_vOICe.simulateKey('T');
        // The code is 400 modules wide and one row high; the frame source below draws each module
        // two pixels wide from x = 100 to 899, black on white, the same in every row.
        BitMatrix code = new Code128Writer().encode("VOICE7", BarcodeFormat.CODE_128, 400, 1);
        IntBinaryOperator printed = (x, y) -> x >= 100 && x < 900 && code.get((x - 100) / 2, 0) ? 0 : 255;
        assertTrue(app.until(() -> !view.objectName.isEmpty(), printed));
        // A found code keeps its cooldown until the task of its 3 s timer ends it.
        CameraOverlayView.barcodeCooldownTimer.cancel();
        assertTrue(CameraOverlayView.barcodeCooldown);
        // Five frames with 200 ms of app time each give the detector one second in which the code
        // is in view.
        for (int t = 0; t < 5; t++) {
            app.frame(printed);
            app.run(200);
        }
        // The code is spoken once only, although it stayed in view the whole time.
        assertEquals(List.of("Barcode: VOICE7"), app.spoken().stream().filter(s -> s.startsWith("Barcode:")).toList());
        // Running the reset task by hand ends the cooldown, and the same code is then spoken a
        // second time.
        new CooldownResetTask(1).run();
        assertTrue(app.until(() -> count("Barcode:") > 1, printed));
    }
}
