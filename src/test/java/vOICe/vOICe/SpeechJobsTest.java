/*
 * Starts the app and checks each speech job through the text-to-speech shadow: what was last
 * spoken, with which queue mode and parameters, and what the app's spoken list holds. Jobs are
 * triggered as the app triggers them: real and simulated keys, settings screens built for a
 * menuMode, battery broadcasts, sensor events, touches and speech-recognizer results. start()
 * waits for the camera to open, and await() keeps camera frames flowing so the frame loop keeps
 * running while a condition is awaited. The_vOICe and vOICeTTS statics are shared between tests,
 * so several tests set back the fields they changed at their end.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The speech jobs, each through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class SpeechJobsTest {
    private StartedApp app;

    @After
    public void tearDown() {
        // Stops the app after each test, including failed ones.
        if (app != null)
            app.stop();
    }

    // The frame loop opens the camera and says so; what is said later follows the test's steps.
    private void start() throws InterruptedException {
        app = new StartedApp();
        app.awaitCamera();
    }

    // Lets the app run on grey camera frames until the condition holds, for at most 10 s.
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms; the condition is checked once more after the loop, so a
        // failure message lists everything spoken.
        for (int t = 0; t < 10000 && !condition.getAsBoolean(); t += 50) {
            app.frame((x, y) -> 128);
            app.run(50);
        }
        assertTrue(what + " in " + app.spoken(), condition.getAsBoolean());
    }

    private void awaitSpoken(String text) throws InterruptedException {
        await(text, () -> app.spoken().contains(text));
    }

    private String last() {
        return shadowOf(vOICeTTS.tts).getLastSpokenText();
    }

    private int queueMode() {
        return shadowOf(vOICeTTS.tts).getQueueMode();
    }

    private static vOICeSettings screen(int menuMode) {
        // menuMode selects which screen vOICeSettings builds, so it must be set before
        // buildActivity; setup() brings the activity up to resumed.
        The_vOICe.menuMode = menuMode;
        return Robolectric.buildActivity(vOICeSettings.class).setup().get();
    }

    @Test
    public void startSaysReadyOrTilted() throws InterruptedException {
        start();
        assertTrue(app.spoken().contains("Ready"));
        // mParams is the engine's own parameter bundle; read by reflection, it shows the rate the
        // app passed, 100 for the starting rate.
        Bundle engineParams = ReflectionHelpers.getField(vOICeTTS.tts, "mParams");
        assertEquals(100, engineParams.getInt("rate"));
        assertTrue(The_vOICe.ttsReady);
        assertEquals(Locale.US, shadowOf(vOICeTTS.tts).getCurrentLanguage());
        The_vOICe.tiltDegrees = 45;
        // Calling onInit again with a 45° tilt turns the start message into a tilt warning in
        // place of Ready.
        shadowOf(vOICeTTS.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Device is tilted", last());
        The_vOICe.tiltDegrees = 0;
    }

    @Test
    public void spokenTextIsQueuedAndCaptioned() throws InterruptedException {
        start();
        // speakPanned turns the hyphen into a space, queues behind current speech and passes the
        // pan value on to the engine.
        vOICeTTS.speakPanned("look-around", -0.5F, 11);
        assertEquals("look around", last());
        assertEquals(TextToSpeech.QUEUE_ADD, queueMode());
        assertEquals(-0.5F, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_PAN), 0F);
        // speak with 10 flushes the queue and resets pan to centre.
        vOICeTTS.speak(10, "north");
        assertEquals(TextToSpeech.QUEUE_FLUSH, queueMode());
        assertEquals(0F, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_PAN), 0F);
        // The caption is set on the main thread, so its looper is run first; the text shows
        // between » and «.
        shadowOf(Looper.getMainLooper()).idle();
        TextView caption = The_vOICe.statusOverlay.messageView;
        assertEquals("\u00bb north \u00ab", caption.getText().toString());
    }

    @Test
    public void languageScreenSwitchesSpeechAndScreens() throws InterruptedException {
        start();
        assertEquals(1, The_vOICe.languageId);
        // German is made available to the shadow engine, so choosing it (radio 2 of screen 2000)
        // can switch the voice.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        vOICeSettings settings = screen(2000);
        settings.radioButtons[2].performClick();
        assertEquals("de", shadowOf(vOICeTTS.tts).getCurrentLanguage().getLanguage());
        assertEquals(2, The_vOICe.languageId);
        // Screen 2100 is built after the change, so its resources already use the German locale.
        assertEquals("de", screen(2100).getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Russian has no voice: the default engine speaks on in the fallback language.
        screen(2000).radioButtons[9].performClick();
        assertTrue(The_vOICe.ttsReady);
        assertEquals(Locale.US, shadowOf(vOICeTTS.tts).getCurrentLanguage());
        // The screen's first button leaves the fallback language in place.
        screen(2000).buttons[0].performClick();
        assertEquals(Locale.US, shadowOf(vOICeTTS.tts).getCurrentLanguage());
    }

    @Test
    public void speechRateFollowsKeysAndRateScreen() throws InterruptedException {
        start();
        // Engine rate moves in steps of 25 per index: index 1 is 100, 2 is 125, 5 is 200, and the
        // down key from 5 goes to 4, giving 175.
        app.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2, The_vOICe.speechRateIndex);
        assertEquals("speech rate 1.25", last());
        Bundle engineParams = ReflectionHelpers.getField(vOICeTTS.tts, "mParams");
        assertEquals(125, engineParams.getInt("rate"));
        screen(2100).radioButtons[5].performClick();
        assertEquals(5, The_vOICe.speechRateIndex);
        assertEquals(200, engineParams.getInt("rate"));
        app.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(175, engineParams.getInt("rate"));
        // tearDown doesn't reset the rate index, so the starting index is put back here.
        The_vOICe.speechRateIndex = 1;
    }

    @Test
    public void speechGoesOffAndOn() throws InterruptedException {
        start();
        // '3' switches speech off; 't' then speaks nothing, so the last text stays "Speech off".
        The_vOICe.simulateKey('3');
        assertEquals("Speech off", last());
        The_vOICe.simulateKey('t');
        assertEquals("Speech off", last());
        // Options item 1 switches speech on, and menu item 200 of screen 10, called with
        // advancedFeatures set, switches it off again.
        The_vOICe.optionsMenu.performIdentifierAction(1, 0);
        assertEquals("Speech on", last());
        The_vOICe.advancedFeatures = true;
        screen(10).handleMenuItem(200);
        The_vOICe.advancedFeatures = false;
        assertEquals("Speech off", last());
        // Switching interrupt speech off brings speech back.
        vOICeSettings other = screen(2300);
        // Unticking checkbox 6 of screen 2300 turns interrupt speech off and also brings speech
        // back on, so 'd' speaks the full date.
        other.checkBoxes[6].performClick();
        assertFalse(The_vOICe.interruptSpeech);
        assertTrue(The_vOICe.speechActive);
        The_vOICe.simulateKey('d');
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), last());
        The_vOICe.interruptSpeech = true;
    }

    @Test
    public void keysSayTimeBatteryLightAndColour() throws InterruptedException {
        start();
        The_vOICe.simulateKey('t');
        // 't' speaks the time in the short format and flushes the queue.
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()), last());
        assertEquals(TextToSpeech.QUEUE_FLUSH, queueMode());
        app.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        // The battery receiver runs on the main looper, so that looper is idled before 'l' reads
        // the level.
        shadowOf(Looper.getMainLooper()).idle();
        The_vOICe.simulateKey('l');
        assertEquals("battery 57 %", last());
        // Sensor has no public constructor, so a light sensor is built by reflection and its type
        // written into mType.
        Sensor light = ReflectionHelpers.callConstructor(Sensor.class);
        ReflectionHelpers.setField(light, "mType", Sensor.TYPE_LIGHT);
        app.activity.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{120F}).build());
        The_vOICe.simulateKey('L');
        assertEquals("light 120 lux", last());
        // Only speech after 'k' is checked; waiting another 500 ms shows the colour is said once,
        // not on every pass.
        int before = app.spoken().size();
        List<String> colours = Arrays.asList(The_vOICe.colorNames);
        The_vOICe.simulateKey('k');
        await("a colour", () -> app.spoken().subList(before, app.spoken().size()).stream().anyMatch(colours::contains));
        app.run(500);
        assertEquals(1, app.spoken().subList(before, app.spoken().size()).stream().filter(colours::contains).count());
    }

    @Test
    public void stateChangesAreAnnounced() throws InterruptedException {
        AccessibilityManager access = RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager.class);
        // Turns on accessibility and reports a camera flash, so announcements are sent and the
        // torch key can act.
        shadowOf(access).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        start();
        // Puts focus on the first action menu item view found in the window.
        shadowOf(app.activity).setCurrentFocus(actionItem(app.activity.getWindow().getDecorView()));
        awaitSpoken("Speech on");
        The_vOICe.audioManager.setBluetoothA2dpOn(true);
        awaitSpoken("Bluetooth stereo on...");
        The_vOICe.simulateKey('z');
        awaitSpoken("Zoom 2x");
        The_vOICe.simulateKey('#');
        awaitSpoken("Torch on");
        // State messages are queued behind other speech rather than flushing it.
        assertEquals(TextToSpeech.QUEUE_ADD, queueMode());
        The_vOICe.identifyMode = 1;
        awaitSpoken("Identify colour on");
        The_vOICe.simulateKey('0');
        awaitSpoken("Sound off");
        The_vOICe.simulateKey('0');
        awaitSpoken("Sound on");
        // Clearing identifyMode and repeating 'z' and '#' turn identify colour, zoom and torch
        // off; each message is awaited on its own, so the order they arrive in doesn't matter.
        The_vOICe.identifyMode = 0;
        The_vOICe.simulateKey('z');
        The_vOICe.simulateKey('#');
        awaitSpoken("Torch off");
        The_vOICe.audioManager.setBluetoothA2dpOn(false);
        awaitSpoken("Bluetooth stereo off...");
        awaitSpoken("Identify colour off");
        awaitSpoken("Zoom off");
        // The accessibility announcement follows the start after 2 s.
        await("announcement", () -> shadowOf(access).getSentAccessibilityEvents().stream().anyMatch(
                e -> e.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT && e.getText().toString().equals("[Camera view is sounding]")));
    }

    private static View actionItem(View view) {
        // Depth-first search by class-name suffix that returns the first match or null; it
        // descends only into ViewGroups.
        if (view.getClass().getName().endsWith("ActionMenuItemView"))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View item = actionItem(((ViewGroup) view).getChildAt(i));
            if (item != null)
                return item;
        }
        return null;
    }

    @Test
    public void queueDoneClearsSpeaking() throws InterruptedException {
        start();
        vOICeTTS.speak(0, "west");
        assertTrue(vOICeTTS.speaking);
        // While "west" is still being spoken, the call with 4 is not spoken.
        vOICeTTS.speak(4, "north");
        assertFalse(app.spoken().contains("north"));
        // The engine's queue-done broadcast reaches the app on its main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vOICeTTS.speaking);
        vOICeTTS.speak(4, "north");
        assertEquals("north", last());
    }

    @Test
    public void tapListensForSpokenCommands() throws InterruptedException {
        start();
        long now = SystemClock.uptimeMillis();
        // A tap is a down and an up 50 ms apart at the same point; 400 ms later the recognizer has
        // been started.
        app.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        app.activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        app.run(400);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(recognizer).getLastRecognizerIntent().getAction());
        Bundle results = new Bundle();
        // Results list alternatives, and "what's the time" leads to the short time being spoken.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("what's the time", "time")));
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()), last());
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Toggle Speech")));
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("Speech off", last());
        // '3' turns speech back on after "Toggle Speech" switched it off, so the later replies are
        // heard.
        The_vOICe.simulateKey('3');
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("online training manual")));
        shadowOf(recognizer).triggerOnResults(results);
        Intent manual = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        // "online training manual" opens the manual page in a viewer.
        assertTrue(manual.getDataString().endsWith("/The_vOICe_Training_Manual.htm"));
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("open the door")));
        shadowOf(recognizer).triggerOnResults(results);
        // A phrase with no command is answered "No match", and a network error is reported in
        // speech.
        awaitSpoken("No match");
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        awaitSpoken("Speech recognition error");
    }
}
