/*
 * Drives the started app through its image-to-sound jobs and checks each one in the PCM the app
 * writes to its AudioTrack. A Robolectric audio listener keeps the last written buffer, its track
 * and a running write count. start() launches the app and waits out its first soundscape. frame()
 * builds one NV21 camera frame from a colour function, and sound() hands a frame only when the
 * loop waits for one, then returns the soundscape of the pass that took it. measure() reduces PCM
 * to channel energies and zero crossings for the assertions, and stop() puts the app's static
 * settings back after every test.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioTrack;
import android.media.ToneGenerator;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntBinaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * The image-to-sound jobs, each triggered as the app triggers it (keys, settings screens,
 * broadcasts, intents) while camera frames reach the started app, and seen in the PCM it writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundJobsTest {
    /**
     * Luma sits in the top byte, then U, then V; 16 and 235 are the ends of the video-range luma
     * scale, with neutral chroma of 128.
     */
    static final int BLACK = 16 << 16 | 128 << 8 | 128;
    static final int WHITE = 235 << 16 | 128 << 8 | 128;
    /**
     * RED has lower luma than GREEN (81 against 145), so without a colour filter green sounds
     * louder, which redFilterSoundsOnlyRed relies on.
     */
    static final int RED = 81 << 16 | 90 << 8 | 240;
    static final int GREEN = 145 << 16 | 54 << 8 | 34;

    StartedApp app;
    /**
     * Set by the listener and read by the test thread, hence volatile; writes only grows, so
     * callers compare it with a count taken earlier.
     */
    volatile int writes;
    volatile byte[] lastSound;
    volatile AudioTrack lastTrack;

    /**
     * Stores a copy of each written buffer, so the stored sound doesn't depend on what later
     * happens to the writer's array.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (AudioTrack track, byte[] data, android.media.AudioFormat format) -> {
        lastSound = data.clone();
        lastTrack = track;
        writes++;
    };

    @Before
    public void listen() {
        // Registered before start(), so the very first soundscape is already counted.
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    /**
     * Starts the app and lets its frame loop play its first (not yet processed) frame, until that
     * soundscape is written.
     */
    void start() throws InterruptedException {
        start(null);
    }

    void start(Intent intent) throws InterruptedException {
        app = new StartedApp(intent);
        // Passes every half second; each sound() still waits for the pass that takes its frame.
        The_vOICe.frameInterval = 500;
        // Up to 200 rounds of 50 ms: black frames are fed only until the first write, and the loop
        // then keeps running until no soundscape is pending, so every test begins with the first
        // one fully written.
        for (int t = 0; t < 200 && (writes == 0 || StartedApp.soundPending()); t++) {
            if (writes == 0)
                frame((x, y) -> BLACK);
            app.run(50);
        }
    }

    @After
    public void stop() throws InterruptedException {
        // app stays null if starting failed before it was assigned.
        if (app != null)
            app.stop();
        ShadowAudioTrack.removeAudioDataListener(listener);
        // The_vOICe's statics outlive the test instance, so each setting a test may change is set
        // back here; applySettings is called once the sound fields are reset.
        The_vOICe.soundOn = true;
        The_vOICe.muted = false;
        The_vOICe.paused = false;
        The_vOICe.option2Enabled = false;
        The_vOICe.scanDurationMs = 1000L;
        The_vOICe.normalFrameInterval = 1000L;
        The_vOICe.frameInterval = 1000L;
        The_vOICe.sampleRate = 22050;
        The_vOICe.channelMode = 0;
        The_vOICe.filterMode = 10;
        The_vOICe.pendingFilter = -1;
        The_vOICe.applySettings();
        The_vOICe.whiteReference = null;
        The_vOICe.redBalance = The_vOICe.greenBalance = The_vOICe.blueBalance = 65536;
        The_vOICe.useStaticImage = false;
        // The still image and both battery levels are cleared too, so a loaded picture or a
        // low-battery state can't carry over into the next test.
        StillImage.bitmap = null;
        The_vOICe.batteryLevel = The_vOICe.lastBatteryLevel = -1;
    }

    /**
     * Hands the open camera one NV21 frame if the frame loop waits for one; yuv gives 0xYYUUVV
     * for x, y in 0..999.
     */
    boolean frame(IntBinaryOperator yuv) {
        Camera camera = CameraHolder.camera;
        // Returns false with no camera yet, or while an earlier frame is still marked ready, so no
        // frame is handed over one the loop hasn't taken.
        if (camera == null || The_vOICe.previewView.previewReady)
            return false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 is a w×h luma plane followed by one interleaved V,U pair per 2×2 block, so the
        // buffer is w*h*3/2 bytes; for example 176×144 gives 25344 + 12672 = 38016.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Pixel coordinates are scaled to 0..999 so the test images don't depend on the
                // preview size; for example x = 88 of w = 176 maps to 500.
                int c = yuv.applyAsInt(x * 1000 / w, y * 1000 / h);
                nv21[y * w + x] = (byte) (c >> 16);
                // Chroma is sampled at even x and y only: chroma row y/2 starts at w*h + y/2*w and
                // holds V at x and U at x+1, the NV21 order.
                if (x % 2 == 0 && y % 2 == 0) {
                    nv21[w * h + y / 2 * w + x] = (byte) c;
                    nv21[w * h + y / 2 * w + x + 1] = (byte) (c >> 8);
                }
            }
        // Delivers the buffer the way the camera's preview callback would.
        shadowOf(camera).invokePreviewCallback(nv21);
        return true;
    }

    /**
     * Gives the camera one frame of this image once the frame loop waits for one and every earlier
     * soundscape is written, and returns the soundscape of the pass that took it (without a
     * camera, of a pass that began after this call).
     */
    byte[] sound(IntBinaryOperator yuv) throws InterruptedException {
        // With a still image and no camera there is no frame to hand over, so the method waits
        // until frameNumber is two past its value on entry; one past could be a pass that was
        // already running when the call began.
        boolean still = CameraHolder.camera == null && The_vOICe.useStaticImage;
        int pass = The_vOICe.frameNumber;
        int before = -1;
        boolean copied = false;
        for (int i = 0; i < 300; i++) {
            // A frame is offered only when no soundscape is pending, so the next write counted
            // belongs to the pass that takes this frame.
            if (before < 0 && (still ? The_vOICe.frameNumber >= pass + 2 : StartedApp.waitingForFrame()) && !StartedApp.soundPending()) {
                int count = writes;
                // A frame handed to a newly opened camera before the loop has set its callback
                // goes nowhere; it counts once the loop has it.
                if (still || frame(yuv) && The_vOICe.previewView.previewReady) {
                    before = count;
                    // The camera callback copies no frame within 250 ms of the last one it copied.
                    copied = still || CameraOverlayView.frameStartTime == CameraOverlayView.lastFrameTime;
                }
            }
            app.run(50);
            // The soundscape counts only once writes has passed the count taken at the offer and
            // nothing is pending, that is, once it is fully written.
            if (before >= 0 && writes > before && !StartedApp.soundPending()) {
                if (copied)
                    return lastSound;
                before = -1;
            }
        }
        // Reached after 300 rounds of 50 ms without a matching soundscape.
        throw new AssertionError("no soundscape written");
    }

    /** Writes counted while the camera gives black frames for the given time. */
    int writesDuring(long millis) throws InterruptedException {
        // Lets any pending soundscape finish first, so its writes aren't counted in the window.
        for (int i = 0; i < 200 && StartedApp.soundPending(); i++)
            app.run(50);
        int before = writes;
        // For 800 ms this is 16 rounds, each handing over a black frame if the loop takes one.
        for (long t = 0; t < millis; t += 50) {
            frame((x, y) -> BLACK);
            app.run(50);
        }
        return writes - before;
    }

    /** Energy of the left and right channel of stereo PCM, and the zero crossings of their sum. */
    static double[] measure(byte[] pcm) {
        // Reads 16-bit little-endian stereo frames of 4 bytes (left low, left high, right low,
        // right high); a trailing partial frame is skipped.
        double left = 0, right = 0, crossings = 0;
        int previous = 0;
        for (int i = 0; i + 3 < pcm.length; i += 4) {
            short l = (short) (pcm[i] & 0xFF | pcm[i + 1] << 8);
            short r = (short) (pcm[i + 2] & 0xFF | pcm[i + 3] << 8);
            left += l * (double) l;
            right += r * (double) r;
            // A crossing is any change between a positive sum and a non-positive one; previous
            // starts at 0, so a first positive sum counts too. For example, sums 5, -3, 0, 2 give
            // 3 crossings. Higher pitch gives more crossings.
            if (l + r > 0 != previous > 0)
                crossings++;
            previous = l + r;
        }
        return new double[]{left, right, crossings};
    }

    /**
     * Encodes a 200×100 PNG. color gets coordinates scaled to the 0..999 range frame() uses (x*5,
     * y*10), but it returns ARGB colours, not YUV.
     */
    static byte[] png(IntBinaryOperator color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++)
                bitmap.setPixel(x, y, color.applyAsInt(x * 5, y * 10));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // J7
    @Test
    public void liveViewSoundsFrameByFrame() throws Exception {
        start();
        double[] black = measure(sound((x, y) -> BLACK));
        double[] topLeft = measure(sound((x, y) -> x < 300 && y < 200 ? WHITE : BLACK));
        double[] bottomRight = measure(sound((x, y) -> x > 700 && y > 800 ? WHITE : BLACK));
        // 22050 samples × 2 channels × 2 bytes makes one second of stereo at the default rate.
        assertEquals(22050 * 2 * 2, lastSound.length);
        assertEquals(0.0, black[0] + black[1], 0.0);
        // Ties image position to sound: the top-left patch gives over three times the crossings of
        // the bottom-right one, and each patch sounds mostly in the channel on its own side.
        assertTrue(topLeft[2] > 3 * bottomRight[2]);
        assertTrue(topLeft[0] > 5 * topLeft[1]);
        assertTrue(bottomRight[1] > 5 * bottomRight[0]);
    }

    // J8
    @Test
    public void leftKeyDoublesTheScanTime() throws Exception {
        start();
        app.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // After the left key the soundscape holds twice the bytes, 2 s at 22050 Hz stereo, and the
        // new time is spoken.
        assertEquals(2 * 22050 * 2 * 2, sound((x, y) -> WHITE).length);
        assertTrue(app.spoken().contains("2.0 s"));
        // The scan line sweeps the 176 columns in step with the 2 s soundscape: the part of the
        // sweep that is left when it is seen takes that share of 2 s. A sweep first seen late is
        // let go, and the next soundscape's sweep is looked at.
        int seen = 0;
        for (int i = 0; i < 3 && seen == 0; i++) {
            for (int t = 0; t < 40 && seen == 0; t++) {
                // Only a position strictly between 0 and 100 is taken, so at least 76 of the 176
                // columns are left to time.
                int position = The_vOICe.scanlinePosition;
                if (The_vOICe.scanlineAnimating && position > 0 && position < 100)
                    seen = position;
                else
                    Thread.sleep(5);
            }
            if (seen == 0)
                sound((x, y) -> WHITE);
        }
        long from = System.currentTimeMillis();
        while (The_vOICe.scanlineAnimating && System.currentTimeMillis() - from < 5000)
            Thread.sleep(5);
        // Scales the remaining time up to the whole sweep. For example, seen = 44 with 1500 ms
        // left gives 1500 × 176 / 132 = 2000 ms. The wide 1500–4000 window allows for polling and
        // thread timing.
        double sweep = (System.currentTimeMillis() - from) * 176.0 / (176 - seen);
        assertTrue("sweep of " + sweep + " ms from column " + seen, seen > 0 && sweep > 1500 && sweep < 4000);
    }

    // J9
    @Test
    public void muteAndPauseStopTheSound() throws Exception {
        start();
        // '0' mutes; the same key unmutes further down.
        The_vOICe.simulateKey('0');
        // Muted, the frame loop runs without pause, so any sound would be written at once.
        assertEquals(0, writesDuring(800));
        String off = app.activity.getString(R.string.toast_sound_off);
        // The sound-off message may come only after further rounds of the frame loop, so it is
        // awaited for up to 100 rounds.
        for (int i = 0; i < 100 && !app.spoken().contains(off); i++) {
            frame((x, y) -> BLACK);
            app.run(50);
        }
        assertTrue(app.spoken().contains(off));
        The_vOICe.simulateKey('0');
        // One soundscape after unmuting shows that writing has resumed before pause is tried.
        sound((x, y) -> WHITE);
        KeyEvent center = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        app.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, center);
        // The centre key pauses; 1200 ms covers more than one 1 s scan with no write at all.
        assertEquals(0, writesDuring(1200));
        // A second centre press resumes, so the app is left running for stop().
        app.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, center);
    }

    // J10
    @Test
    public void sampleRateAndChannelScreensChangeTheTrack() throws Exception {
        start();
        // menuMode picks which settings screen vOICeSettings builds. Checking the fourth rate
        // option (idBase+3) gives 44100 Hz and the second channel option gives one channel, so one
        // second is 44100 × 2 bytes.
        The_vOICe.menuMode = 1300;
        vOICeSettings rates = Robolectric.buildActivity(vOICeSettings.class).setup().get();
        rates.radioGroup.check(rates.idBase + 3);
        The_vOICe.menuMode = 1400;
        vOICeSettings channels = Robolectric.buildActivity(vOICeSettings.class).setup().get();
        channels.radioGroup.check(channels.idBase + 1);
        byte[] pcm = sound((x, y) -> WHITE);
        assertEquals(44100, lastTrack.getSampleRate());
        assertEquals(1, lastTrack.getChannelCount());
        assertEquals(44100 * 2, pcm.length);
    }

    // J11
    @Test
    public void trackReturnsToFullVolumeWhenSpeechIsQuiet() throws Exception {
        start();
        // Lowers the track volume; with nothing being spoken, the speech loop must raise it back
        // to 1.0.
        vOICeTTS.setTrackVolume(0.251F);
        // The speech loop looks every 50 ms.
        for (int i = 0; i < 100 && The_vOICe.trackVolume != 1.0F; i++)
            app.run(50);
        assertEquals(1.0F, The_vOICe.trackVolume, 0.0F);
    }

    // J12
    @Test
    public void lowBatteryBeepsInPlaceOfOneSoundscape() throws Exception {
        // Every media file reports a 300 ms duration and no preparation delay, so the beep player
        // can be prepared and finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        start();
        // A level of 5 makes the next pass beep in place of its soundscape.
        app.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5));
        app.run(100);
        int before = writes;
        // One frame: the pass that takes it plays the beep, and no later pass runs.
        boolean given = false;
        for (int i = 0; i < 200 && The_vOICe.beepPlayer == null; i++) {
            // Once a frame has been taken, given stays true and the short-circuit stops frame()
            // from being called again, so exactly one frame is handed over.
            given = given || frame((x, y) -> WHITE) && The_vOICe.previewView.previewReady;
            app.run(50);
        }
        assertNotNull(The_vOICe.beepPlayer);
        // No PCM was written for the pass that beeped.
        assertEquals(before, writes);
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertTrue(app.spoken().contains("battery 5 %"));
        // A later soundscape shows that normal sound returns after the beep.
        sound((x, y) -> WHITE);
    }

    // J13
    @Test
    public void negativeVideoSoundsBlack() throws Exception {
        start();
        // '1' turns on negative video, so an all-black image turns bright and sounds.
        The_vOICe.simulateKey('1');
        double[] black = measure(sound((x, y) -> BLACK));
        assertTrue(black[0] > 0);
        assertTrue(app.spoken().contains("negative video On"));
    }

    // J14
    @Test
    public void nineCyclesTheContrast() throws Exception {
        start();
        // Luma rises linearly from 16 at the left edge to 234 at x = 999 (16 + 218), with neutral
        // chroma.
        IntBinaryOperator ramp = (x, y) -> (16 + x * 219 / 1000) << 16 | 128 << 8 | 128;
        byte[] normal = sound(ramp);
        int normalSpread = spread();
        // From the default level 2, '9' steps to 3 and then wraps round to 1.
        The_vOICe.simulateKey('9');
        assertEquals(3, The_vOICe.contrastLevel);
        byte[] high = sound(ramp);
        int highSpread = spread();
        The_vOICe.simulateKey('9');
        assertEquals(1, The_vOICe.contrastLevel);
        assertTrue(app.spoken().contains("contrast 1"));
        byte[] low = sound(ramp);
        // The grid's brightness spread must widen and narrow in level order, and every level must
        // change the PCM.
        assertTrue(spread() < normalSpread && normalSpread < highSpread);
        assertFalse(Arrays.equals(normal, high) || Arrays.equals(normal, low) || Arrays.equals(high, low));
        // stop() doesn't reset contrastLevel, so the test puts back 2 itself.
        The_vOICe.contrastLevel = 2;
    }

    // Brightest less darkest cell of the middle grid row
    static int spread() {
        int[] row = middleRow();
        return Arrays.stream(row).max().getAsInt() - Arrays.stream(row).min().getAsInt();
    }

    /**
     * Copies column x of brightnessGrid at row imageHeight / 2; the grid is indexed [x][y].
     */
    static int[] middleRow() {
        int[] row = new int[The_vOICe.imageWidth];
        for (int x = 0; x < row.length; x++)
            row[x] = The_vOICe.brightnessGrid[x][The_vOICe.imageHeight / 2];
        return row;
    }

    // J15
    @Test
    public void redFilterSoundsOnlyRed() throws Exception {
        start();
        // Red fills the left quarter, green the right quarter, and black lies between them.
        IntBinaryOperator redLeftGreenRight = (x, y) -> x < 250 ? RED : x > 750 ? GREEN : BLACK;
        double[] both = measure(sound(redLeftGreenRight));
        The_vOICe.simulateKey('r');
        double[] red = measure(sound(redLeftGreenRight));
        // Unfiltered, the brighter green makes the right channel louder; after 'r' the left red
        // patch dominates by more than ten times.
        assertTrue(both[1] > both[0]);
        assertTrue(red[0] > 10 * red[1]);
        assertTrue(app.spoken().contains("red"));
    }

    // J16
    @Test
    public void imageModeKeysSwitchTheirModes() throws Exception {
        start();
        // Each key toggles one mode, so pressing all six twice returns every mode to how it
        // started; '.' reports Off, so that mode starts on.
        char[] keys = {'e', 'n', '.', 'I', '7', '_'};
        for (char key : keys)
            The_vOICe.simulateKey(key);
        assertTrue(app.spoken().containsAll(Arrays.asList("edge detection On", "noise filter On", "tactile graphics Off",
                "cataract simulator On", "colour preview On", "view change detection On")));
        for (char key : keys)
            The_vOICe.simulateKey(key);
        // Colour preview shows the grid in its colours and leaves the sound as it is.
        byte[] grey = sound((x, y) -> RED);
        The_vOICe.simulateKey('7');
        assertArrayEquals(grey, sound((x, y) -> RED));
        // The centre of the displayed colour grid must be mostly red.
        int[] shownGrid = app.worker.host.colorPixels;
        int shown = shownGrid[shownGrid.length / 2];
        assertTrue(Color.red(shown) > 2 * Color.green(shown));
        // '7' again turns colour preview back off.
        The_vOICe.simulateKey('7');
    }

    // J16: the noise filter removes a lone bright cell; edges turn a bright square into its outline.
    @Test
    public void noiseFilterAndEdgeDetectionChangeTheGrid() throws Exception {
        start();
        // A white patch 6/1000 wide and 16/1000 high, about one of the grid's 176 columns.
        IntBinaryOperator dot = (x, y) -> x >= 500 && x < 506 && y >= 500 && y < 516 ? WHITE : BLACK;
        assertTrue(measure(sound(dot))[0] > 0);
        // With the noise filter on, the lone cell is removed and the soundscape is silent.
        The_vOICe.simulateKey('n');
        double[] filtered = measure(sound(dot));
        assertEquals(0.0, filtered[0] + filtered[1], 0.0);
        The_vOICe.simulateKey('n');
        The_vOICe.simulateKey('e');
        // A white square over the middle 40 % of the width; the row is copied straight after its
        // pass, before edge detection is switched off.
        sound((x, y) -> x >= 300 && x < 700 && y >= 250 && y < 750 ? WHITE : BLACK);
        int[] row = middleRow();
        The_vOICe.simulateKey('e');
        // Along the middle row: dark outside, two bright edges, dark inside.
        assertEquals(0, row[row.length / 2]);
        assertEquals(0, row[2]);
        // By integer division, 4 or 5 cells above 200 pass this check, which means two edges of
        // about two cells each.
        assertEquals(2, Arrays.stream(row).filter(g -> g > 200).count() / 2);
    }

    // J17
    @Test
    public void whiteCalibrationNormalisesGrey() throws Exception {
        start();
        IntBinaryOperator grey = (x, y) -> 128 << 16 | 128 << 8 | 128;
        // The first pass sets the baseline level at grid cell 88, 32.
        sound(grey);
        int before = The_vOICe.brightnessGrid[88][32];
        The_vOICe.simulateKey('w');
        // The cell is read only after a second pass following 'w'.
        sound(grey);
        sound(grey);
        assertTrue(before < 160);
        // Calibrated against this grey, the same grey reaches full brightness, 255.
        assertEquals(255, The_vOICe.brightnessGrid[88][32]);
    }

    // J23
    @Test
    public void kSaysTheCentreColour() throws Exception {
        start();
        sound((x, y) -> RED);
        // 'k' asks for the centre colour, and the following pass speaks it.
        The_vOICe.simulateKey('k');
        sound((x, y) -> RED);
        assertTrue(app.spoken().contains("red"));
    }

    // J55
    @Test
    public void slashLoadsAPickedImage() throws Exception {
        start();
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // At the picked URI sits a PNG with white in the top-left and black elsewhere.
        shadowOf(app.activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png((x, y) -> x < 300 && y < 200 ? Color.WHITE : Color.BLACK)));
        The_vOICe.simulateKey('/');
        ShadowActivity.IntentForResult pick = null;
        // Other started activities are passed over until one with request code 7110070 turns up,
        // for at most 20 rounds.
        for (int i = 0; i < 20 && (pick == null || pick.requestCode != 7110070); i++) {
            app.run(50);
            pick = shadowOf(app.activity).getNextStartedActivityForResult();
        }
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(7110070, pick.requestCode);
        // Delivers the URI as the picker's result; from then on the passes sound the picked image,
        // not the black camera frames, so the top-left white gives a left-heavy sound.
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        double[] picked = measure(sound((x, y) -> BLACK));
        assertTrue(picked[0] > 5 * picked[1]);
    }

    // J56: each pass reads the shared image from a stream of its own and closes it.
    @Test
    public void sharedImageSoundsInPlaceOfTheCamera() throws Exception {
        Uri uri = Uri.parse("content://shared/image.png");
        byte[] image = png((x, y) -> y > 800 ? Color.WHITE : Color.BLACK);
        List<AtomicBoolean> streamsClosed = new CopyOnWriteArrayList<>();
        // Every read of the URI gets a fresh stream with its own closed flag, kept in the order
        // the streams are opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            AtomicBoolean closed = new AtomicBoolean();
            streamsClosed.add(closed);
            return new ByteArrayInputStream(image) {
                @Override
                public void close() {
                    closed.set(true);
                }
            };
        });
        // Sharing a PNG that is white only on its bottom rows starts the app on that image.
        start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri));
        double[] shared = measure(sound((x, y) -> BLACK));
        assertTrue(shared[0] > 0);
        // Few crossings, since the bright rows are at the bottom, which sounds low.
        assertTrue(shared[2] < 3000);
        // Passes run one after another, so every stream before the one of the latest pass is
        // done with.
        sound((x, y) -> BLACK);
        // Takes a snapshot of the list; the last stream may still belong to a running pass, so
        // only the earlier ones must be closed.
        List<AtomicBoolean> opened = List.copyOf(streamsClosed);
        List<AtomicBoolean> done = opened.subList(0, opened.size() - 1);
        assertFalse(done.isEmpty());
        assertTrue(done.stream().allMatch(AtomicBoolean::get));
    }
}
