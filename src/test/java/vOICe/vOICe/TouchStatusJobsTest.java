/*
 * Drives touch and hover, overlay drawing, the status pop-up, battery warnings, the per-frame log
 * and the progress dialog on an app from StartedApp.running. Touches are synthetic touchscreen
 * MotionEvents dispatched straight to the Activity or the view, and the main looper is advanced by
 * hand so that gesture timers fire. Overlay text is read from the ShadowCanvas of the canvas that
 * one frame-loop pass drew on. frameNumber is reset before each app starts and the app is stopped
 * after each test; tests that switch static modes switch them back, since the next test's app sees
 * the same statics.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.os.Message;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntBinaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowWifiInfo;

/** Gestures and touch on the camera view, the overlay's status, the pop-up, the log and protection. */
@RunWith(RobolectricTestRunner.class)
public class TouchStatusJobsTest {
    /**
     * Mid-grey luma for every pixel.
     */
    static final IntBinaryOperator GREY = (x, y) -> 128;
    StartedApp app;

    @Before
    public void start() throws Exception {
        // Reset before the app starts, so the log test compares against frames of this app only.
        The_vOICe.frameNumber = 0;
        app = StartedApp.running();
    }

    @After
    public void stop() {
        app.stop();
    }

    static MotionEvent event(long time, int action, float x, float y) {
        // Down time 0 and event time as given; the last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }

    void fling(float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        app.activity.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x0, y0));
        // Two moves at one third and two thirds of the way: a fling from x 400 to 40 passes
        // through x = 280 and then x = 160.
        app.activity.dispatchTouchEvent(event(t + 10, MotionEvent.ACTION_MOVE, (2 * x0 + x1) / 3, (2 * y0 + y1) / 3));
        app.activity.dispatchTouchEvent(event(t + 20, MotionEvent.ACTION_MOVE, (x0 + 2 * x1) / 3, (y0 + 2 * y1) / 3));
        app.activity.dispatchTouchEvent(event(t + 30, MotionEvent.ACTION_UP, x1, y1));
        // 400 ms of looper time lets gesture timeouts posted on the main looper run before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    // The texts that the frame loop draws over the view in its next pass
    List<String> drawnTexts() throws Exception {
        // Taken before the pass, which replaces the canvas; the texts that pass drew stay recorded
        // on this one.
        Canvas canvas = The_vOICe.previewView.canvas;
        app.passes(1, GREY);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++)
            texts.add(drawn.getDrawnTextEvent(i).text);
        return texts;
    }

    @Test
    public void gesturesOnTheCameraView() throws Exception {
        // Saved so that extendedGui can be put back at the end.
        boolean extended = The_vOICe.extendedGui;
        // An upward fling is expected to flip extendedGui whatever its starting value.
        fling(200, 300, 200, 20);
        assertEquals(!extended, The_vOICe.extendedGui);
        fling(400, 150, 40, 150);
        assertTrue(The_vOICe.option2Enabled);
        assertTrue(app.spoken().contains("negative video On"));
        fling(40, 150, 400, 150);
        assertEquals(1, The_vOICe.identifyMode);
        long t = android.os.SystemClock.uptimeMillis();
        // Two taps 150 ms apart at the same point form a double tap, which is checked straight
        // away.
        app.activity.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 200, 150));
        app.activity.dispatchTouchEvent(event(t + 50, MotionEvent.ACTION_UP, 200, 150));
        app.activity.dispatchTouchEvent(event(t + 150, MotionEvent.ACTION_DOWN, 200, 150));
        app.activity.dispatchTouchEvent(event(t + 200, MotionEvent.ACTION_UP, 200, 150));
        assertTrue(The_vOICe.fullFrameMode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        t = android.os.SystemClock.uptimeMillis();
        // A touch held for 1 s of looper time is expected to count as a long press and pause the
        // app.
        app.activity.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 200, 150));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        app.activity.dispatchTouchEvent(event(t + 1000, MotionEvent.ACTION_UP, 200, 150));
        assertTrue(The_vOICe.paused);
        The_vOICe.togglePause(false);
        The_vOICe.simulateKey('1');
        The_vOICe.simulateKey('q');
        The_vOICe.toggleOverlay();
        The_vOICe.extendedGui = extended;
    }

    // Runs the app for 200 ms, and lets the 100 ms timer of the first hover event clear the flag
    // that holds later moves back
    void hoverTimerRan() throws Exception {
        // After the run, waits up to 500 × 10 ms = 5 s of real time for hoverOrZoom to clear, and
        // then requires that it did.
        app.run(200);
        for (int t = 0; t < 500 && CameraOverlayView.hoverOrZoom; t++)
            Thread.sleep(10);
        assertFalse(CameraOverlayView.hoverOrZoom);
    }

    @Test
    public void hoverIsSentOnAsTouch() throws Exception {
        // Touch exploration is turned on so that hover events take the path tested here, and it is
        // turned off again at the end.
        shadowOf(The_vOICe.accessibilityManager).setTouchExplorationEnabled(true);
        CameraOverlayView view = The_vOICe.previewView;
        view.dispatchHoverEvent(event(0, MotionEvent.ACTION_HOVER_ENTER, 50, 100));
        view.dispatchHoverEvent(event(0, MotionEvent.ACTION_HOVER_EXIT, 50, 100));
        hoverTimerRan();
        view.dispatchHoverEvent(event(0, MotionEvent.ACTION_HOVER_ENTER, 100, 100));
        assertTrue(The_vOICe.hovering);
        assertTrue(The_vOICe.hoverAsTouch);
        // A move 10 ms after the enter is held back: touchX stays at the enter's 100 and does not
        // become 200.
        view.dispatchHoverEvent(event(10, MotionEvent.ACTION_HOVER_MOVE, 200, 100));
        assertEquals(100, The_vOICe.touchX, 0);
        hoverTimerRan();
        // Once the timer has run, the next move goes through and touchX follows it to 300.
        view.dispatchHoverEvent(event(220, MotionEvent.ACTION_HOVER_MOVE, 300, 100));
        assertEquals(300, The_vOICe.touchX, 0);
        // Held in place, the forwarded touch is a long press
        app.run(700);
        assertTrue(The_vOICe.paused);
        view.dispatchHoverEvent(event(1000, MotionEvent.ACTION_HOVER_EXIT, 300, 100));
        assertFalse(The_vOICe.hovering);
        The_vOICe.togglePause(false);
        shadowOf(The_vOICe.accessibilityManager).setTouchExplorationEnabled(false);
    }

    @Test
    public void overlayShowsStatusStatsAndWifi() throws Exception {
        // A connected Wi-Fi with an SSID, an address and a 54 Mbps link speed, so the overlay has
        // values to draw.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setLinkSpeed(54);
        shadowOf(The_vOICe.wifiManager).setConnectionInfo(wifi);
        The_vOICe.wifiManager.setWifiEnabled(true);
        The_vOICe.showWifiInfo = true;
        List<String> texts = drawnTexts();
        // Matches a status line with any frame number and sound on; all drawn texts go into the
        // failure message.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.matches(".*Frame \\d+, sound on")));
        assertTrue(texts.toString(), texts.contains("Camera"));
        assertTrue(texts.toString(), texts.contains("192.168.1.20"));
        assertTrue(texts.toString(), texts.contains("54 Mbps"));
        The_vOICe.showWifiInfo = false;
    }

    @Test
    public void statusPopUpFadesOut() {
        The_vOICe.showText(0, "Hello");
        // After one idle the pop-up shows the text, and 2.5 s of looper time later it is gone.
        shadowOf(Looper.getMainLooper()).idle();
        StatusOverlay overlay = The_vOICe.statusOverlay;
        assertEquals(View.VISIBLE, overlay.overlay.getVisibility());
        assertEquals("Hello", overlay.messageView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, overlay.overlay.getVisibility());
    }

    @Test
    public void hotLowBatteryWarnsAndTurnsDetectorsOff() throws Exception {
        The_vOICe.simulateKey('T');
        app.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("temperature", 600));
        shadowOf(Looper.getMainLooper()).idle();
        // The warnings are checked only after four passes on grey frames.
        app.passes(4, GREY);
        assertTrue(app.spoken().toString(), app.spoken().contains("Battery too hot, 60.5 degrees Celsius"));
        assertTrue(app.spoken().contains("battery 5 %"));
        assertFalse(The_vOICe.textRecognitionEnabled);
        app.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("temperature", 300));
        shadowOf(Looper.getMainLooper()).idle();
        CameraOverlayView.useScaling = true;
    }

    @Test
    public void perFrameLogHasAHeaderAndALinePerFrame() throws Exception {
        app.passes(2, GREY);
        List<String> lines = Files.readAllLines(new File(app.activity.getFilesDir(), "vOICe.log").toPath());
        assertTrue(lines.get(0).startsWith("#soundscape\ttime s\tCPU"));
        // The number of data lines may differ from frameNumber by at most 1.
        assertEquals(The_vOICe.frameNumber, lines.size() - 1, 1);
        for (int i = 1; i < lines.size(); i++)
            assertEquals(i + "", lines.get(i).split("\t")[0]);
    }

    @Test
    public void progressDialogFollowsTheTicker() throws Exception {
        ProgressDialog dialog = new ProgressDialog(app.activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        app.activity.progressDialog = dialog;
        // The handler runs on the main looper, so progress reaches the dialog only when app.run
        // idles the looper.
        ProgressHandler handler = new ProgressHandler(app.activity, Looper.getMainLooper());
        app.activity.progressState = new ProgressTicker(handler);
        app.activity.progressState.start();
        // The ticker adds 5 every 200 ms
        for (int t = 0; t < 100 && dialog.getProgress() < 10; t++)
            app.run(50);
        // Progress of 10 means at least two ticks of 5.
        assertTrue(dialog.getProgress() >= 10);
        Message done = handler.obtainMessage();
        // arg1 of 100 is sent as completion; after it the dialog must have closed and the ticker
        // thread must have ended.
        done.arg1 = 100;
        handler.sendMessage(done);
        app.run(500);
        // Waits up to a further 5 s for the ticker thread to end.
        for (int t = 0; t < 100 && app.activity.progressState.isAlive(); t++)
            app.run(50);
        assertFalse(dialog.isShowing());
        assertFalse(app.activity.progressState.isAlive());
    }
}
