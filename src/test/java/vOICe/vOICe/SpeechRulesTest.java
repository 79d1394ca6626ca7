/*
 * Runs vOICeTTS.speak and its helpers against an Engine subclass of TextToSpeech whose busy state,
 * chosen engine and reported locale come from fields of this test. Each test sets static flags on
 * The_vOICe and calls the code under test. It then reads what reached the engine through
 * Robolectric's ShadowTextToSpeech, which records every spoken text and the last queue mode. setUp
 * puts in a fresh Engine and resets the ready, engine and speaking flags before every test,
 * because these are statics that carry over from one test to the next.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The rules every utterance goes through, and the engine, language and recognizer branches. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRulesTest {
    // The engine reports speech for this many more polls.
    private int busyPolls;
    /**
     * Package name last passed to setEngineByPackageName; it stays null until the code under test
     * switches engines, and isLanguageAvailable reads it.
     */
    private String engine;
    /**
     * Locale that getLanguage reports; languageIdComesFromTheEngineLocale sets it once per case.
     */
    private Locale engineLanguage;

    /**
     * Test engine built on the Robolectric application with no init listener; it overrides only
     * the queries that the speech code makes, and the shadow handles everything else.
     */
    private final class Engine extends TextToSpeech {
        Engine() {
            super(RuntimeEnvironment.getApplication(), null);
        }

        @Override
        public boolean isSpeaking() {
            // Post-decrement: starting from 3, the calls return true, true, true, then false, and
            // leave busyPolls at -1, so the call that answers false also costs a count.
            return busyPolls-- > 0;
        }

        @Override
        public int setEngineByPackageName(String enginePackage) {
            // Records the choice and reports success, so a test can see which engine was asked for
            // and isLanguageAvailable can depend on it.
            engine = enginePackage;
            return SUCCESS;
        }

        // German only on the classic engine.
        @Override
        public int isLanguageAvailable(Locale loc) {
            // Every non-German locale defers to the shadow, which answers from the locales
            // registered in setUp.
            return loc.getLanguage().equals("de") && !"com.svox.classic".equals(engine) ? LANG_NOT_SUPPORTED : super.isLanguageAvailable(loc);
        }

        @Override
        public Locale getLanguage() {
            return engineLanguage;
        }
    }

    @Before
    public void setUp() {
        // Registers US and Germany with the shadow so that they count as available languages.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        // A fresh Engine for each test, so the recorded texts and the queue mode start empty.
        vOICeTTS.tts = new Engine();
        // Speech ready, the Google engine recorded and nothing speaking: every test starts from
        // this, because these statics persist between tests.
        The_vOICe.ttsReady = true;
        The_vOICe.ttsEngine = "com.google.android.tts";
        vOICeTTS.speaking = false;
        vOICeTTS.utteranceActive = false;
    }

    private List<String> spoken() {
        return shadowOf(vOICeTTS.tts).getSpokenTextList();
    }

    private int queueMode() {
        return shadowOf(vOICeTTS.tts).getQueueMode();
    }

    @Test
    public void lastDigitPicksFlushOrAdd() {
        // Expected modes by last digit: 0 and 5 flush, 1 to 4 add; for example 15 flushes and 12
        // adds.
        int[] ids = {4, 0, 5, 15, 1, 2, 3, 12};
        int[] modes = {TextToSpeech.QUEUE_ADD, TextToSpeech.QUEUE_FLUSH, TextToSpeech.QUEUE_FLUSH, TextToSpeech.QUEUE_FLUSH, TextToSpeech.QUEUE_ADD, TextToSpeech.QUEUE_ADD, TextToSpeech.QUEUE_ADD, TextToSpeech.QUEUE_ADD};
        for (int i = 0; i < ids.length; i++) {
            vOICeTTS.speak(ids[i], "text " + ids[i]);
            assertEquals("id " + ids[i], modes[i], queueMode());
        }
        // busyPolls is 0 throughout, so no id is dropped and all eight texts are spoken.
        assertEquals(ids.length, spoken().size());
    }

    @Test
    public void digitsTwoAndThreeWaitForEarlierSpeech() {
        vOICeTTS.speak(3, "first");
        // Three busy polls, then the engine is idle.
        busyPolls = 3;
        long start = System.currentTimeMillis();
        // Last digit 2 polls until isSpeaking answers false: three busy answers plus one idle
        // answer leave busyPolls at -1, and with about 100 ms per busy poll this takes at least
        // 300 ms.
        vOICeTTS.speak(2, "second");
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals(-1, busyPolls);
        busyPolls = 3;
        // Last digit 1 does not poll, so busyPolls stays at 3.
        vOICeTTS.speak(1, "third");
        assertEquals(3, busyPolls);
        assertEquals(Arrays.asList("first", "second", "third"), spoken());
        // The wait stops after 35 polls of 100 ms even while the engine goes on speaking.
        busyPolls = 1000;
        start = System.currentTimeMillis();
        vOICeTTS.speak(2, "fourth");
        assertTrue(System.currentTimeMillis() - start >= 3500);
        // This one speak makes exactly 36 isSpeaking calls in total, including the capped wait.
        assertEquals(1000 - 36, busyPolls);
    }

    @Test
    public void digitFourIsDroppedWhileTheEngineSpeaks() {
        // One busy answer: "north" is dropped rather than queued, and the next call finds the
        // engine idle.
        busyPolls = 1;
        vOICeTTS.speak(14, "north");
        assertTrue(spoken().isEmpty());
        vOICeTTS.speak(14, "east");
        assertEquals(Arrays.asList("east"), spoken());
    }

    @Test
    public void quietModeLetsOnlyHighIdsOrPendingSpeechThrough() {
        // Quiet mode holds back id 0 but lets id 10 through, and lets id 0 through once
        // pendingUtterances is nonzero; both flags are restored before the assertion.
        The_vOICe.quietMode = true;
        vOICeTTS.speak(0, "low");
        vOICeTTS.speak(10, "high");
        The_vOICe.pendingUtterances = 1;
        vOICeTTS.speak(0, "pending");
        The_vOICe.quietMode = false;
        The_vOICe.pendingUtterances = 0;
        assertEquals(Arrays.asList("high", "pending"), spoken());
    }

    @Test
    public void filterPassesOnlyDigitThreeAndCaptionsFollowIt() {
        The_vOICe.speechFilter = true;
        vOICeTTS.speak(0, "dropped");
        // String concatenation turns a null statusText into the text null, so contains cannot
        // throw.
        assertFalse(("" + The_vOICe.statusText).contains("dropped"));
        vOICeTTS.speak(13, "passed");
        The_vOICe.speechFilter = false;
        assertEquals(Arrays.asList("passed"), spoken());
        // With speech off the text is still captioned but not spoken.
        The_vOICe.speechAllowed = false;
        vOICeTTS.speak(0, "silent");
        The_vOICe.speechAllowed = true;
        // The caption is the text set between the two quote marks shown, with one space on each
        // side.
        assertEquals("\u00bb silent \u00ab", The_vOICe.statusText);
        assertEquals(Arrays.asList("passed"), spoken());
    }

    @Test
    public void quietStartSaysNothing() {
        The_vOICe.quietStart = true;
        // Calls the init listener directly, as the engine would on success; with quietStart set,
        // speech must become ready while nothing is queued.
        new TtsInitListener().onInit(TextToSpeech.SUCCESS);
        The_vOICe.quietStart = false;
        assertTrue(The_vOICe.ttsReady);
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void languageIdComesFromTheEngineLocale() {
        // Each case pairs an engine locale with the id that getLanguageId must return; the
        // three-letter code deu is checked as well as the two-letter ones.
        Object[][] cases = {{new Locale("deu"), 2}, {Locale.KOREA, 15}, {new Locale("ar"), 16}, {new Locale("fi"), 0}};
        for (Object[] c : cases) {
            engineLanguage = (Locale) c[0];
            assertEquals(c[0].toString(), c[1], vOICeTTS.getLanguageId());
        }
    }

    @Test
    public void engineSwitchesToOneThatHasTheLanguage() {
        StartedApp app = new StartedApp();
        // Starting the app replaced vOICeTTS.tts, so a fresh Engine is put back to control the
        // language answers.
        vOICeTTS.tts = new Engine();
        PackageInfo classic = new PackageInfo();
        classic.packageName = "com.svox.classic";
        // Puts the classic engine's package on the device; the recorded Google engine refuses
        // German, so selectEngine is expected to move to the classic one.
        shadowOf(app.activity.getPackageManager()).installPackage(classic);
        vOICeTTS.selectEngine(Locale.GERMANY, false);
        assertEquals("com.svox.classic", The_vOICe.ttsEngine);
        assertEquals(Locale.GERMANY, shadowOf(vOICeTTS.tts).getCurrentLanguage());
        // A language no engine has falls back to the fallback locale on the recorded engine.
        vOICeTTS.selectEngine(Locale.JAPAN, false);
        assertEquals("com.svox.classic", engine);
        // US is the only other locale registered with the shadow, and it is expected as the
        // fallback while speech stays ready.
        assertEquals(Locale.US, shadowOf(vOICeTTS.tts).getCurrentLanguage());
        assertTrue(The_vOICe.ttsReady);
        // With no engine recorded, speech is off.
        The_vOICe.ttsEngine = null;
        vOICeTTS.selectEngine(Locale.JAPAN, false);
        assertFalse(The_vOICe.ttsReady);
        app.stop();
    }

    private static void awaitSpoken(StartedApp app, String text) throws InterruptedException {
        // Polls every 50 ms for up to 10 s, because a reply may reach the engine only after
        // app.run has let posted work run.
        for (int t = 0; t < 10000 && !app.spoken().contains(text); t += 50)
            app.run(50);
        // The failure message lists everything that was said.
        assertTrue(text + " in " + app.spoken(), app.spoken().contains(text));
    }

    @Test
    public void recognitionModeSpeaksAndLogsItsOwnMessages() throws Exception {
        StartedApp app = new StartedApp();
        // The test calls the listener's callbacks directly instead of going through a
        // SpeechRecognizer.
        SpeechRecognitionListener listener = new SpeechRecognitionListener(app.activity);
        The_vOICe.recognitionMode = true;
        // The log line is expected to carry the name of this file.
        CameraOverlayView.picturePath = "/pictures/cup.jpg";
        listener.onError(SpeechRecognizer.ERROR_NO_MATCH);
        awaitSpoken(app, "No match");
        File log = new File(app.activity.getFilesDir(), "vOICe.log");
        // The expected log line is the file name's String.hashCode, a tab, then the name.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("cup.jpg".hashCode() + "\tcup.jpg\n"));
        listener.onError(SpeechRecognizer.ERROR_AUDIO);
        awaitSpoken(app, "Speech recognition error");
        Bundle results = new Bundle();
        // A results bundle with a single candidate, which the listener is expected to speak.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("cup")));
        listener.onResults(results);
        awaitSpoken(app, "cup");
        The_vOICe.recognitionMode = false;
        app.stop();
    }
}
