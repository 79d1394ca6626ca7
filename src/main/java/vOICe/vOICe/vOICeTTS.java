/*
 * Wraps one shared TextToSpeech instance in static methods that the rest of the app calls to speak
 * text, pick an engine and language, set speech rate and adjust the audio track volume. Most calls
 * are gated by The_vOICe's ttsEnabled and ttsReady flags and read other static settings there.
 * speak is the central path: a numeric thread id chooses flushing or queueing and whether to wait
 * for speech, and awaitSpeechEnd polls isTtsSpeaking. The speaking and utteranceActive flags and
 * the speechParams map are shared across calls, so pan, volume and stream settings persist between
 * utterances until changed.
 */
package vOICe.vOICe;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * Although this is an Activity, its speech members are static, so they act on one process-wide
 * engine however many instances exist.
 */
public class vOICeTTS extends Activity {

    /**
     * selectEngine, setSpeechRate and getLanguageId call it only after ttsEnabled and ttsReady
     * pass; setEnginePackage has no such check and turns any exception into -1.
     */
    public static TextToSpeech tts = null;
    public static boolean initialized = false;
    /**
     * speak sets speaking before each utterance; awaitSpeechEnd waits only while both speaking and
     * utteranceActive are true, and sets utteranceActive when it returns.
     */
    public static boolean speaking = false;
    public static boolean utteranceActive = false;

    public static final TtsQueueReceiver ttsListener = new TtsQueueReceiver();

        /**
         * Passed as the voice argument to The_vOICe.speakMessage.
         */
        static String gbTTSvoice = "VOICE_FEMALE";

    /**
     * One parameter map is reused by every speak call, so a value put here stays in effect for
     * later utterances until it is overwritten.
     */
    public static final HashMap speechParams = new HashMap();

    /**
     * Each construction marks TTS not ready, drops the engine reference and routes speech to the
     * music stream.
     */
    public vOICeTTS() {

        The_vOICe.ttsReady = false;

        tts = null;

        speechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                String.valueOf(AudioManager.STREAM_MUSIC));
    }


    /**
     * v is a fraction of the volume preset's track level (leftVolume); with a preset of 1.0, v = 0.5
     * sets 0.5 on both channels. The value is applied only to an existing, initialized, unmuted
     * track; otherwise only trackVolume changes.
     */
    public static void setTrackVolume(float v) {
        The_vOICe.trackVolume = The_vOICe.leftVolume*v;
        if (The_vOICe.audioTrack != null && !The_vOICe.trackMuted &&
                The_vOICe.audioTrack.getState() == android.media.AudioTrack.STATE_INITIALIZED)
            try {
                The_vOICe.audioTrack.setStereoVolume(The_vOICe.trackVolume, The_vOICe.trackVolume);
            } catch (Exception e) {
                Log.e("SOIC", e.getMessage(), e);
            }
    }


    /**
     * Pan runs from -1 (left) to 1 (right). speak resets it to 0 only when it reaches the engine,
     * but the volume of 1.0 stays in the map for later calls.
     */
    public static void speakPanned(String s, float pan, int threadId) {
        // Set balance and volume for the next utterance
        speechParams.put(TextToSpeech.Engine.KEY_PARAM_PAN, String.valueOf(pan));
        speechParams.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(1.0f));
        speak(threadId, s);
    }


    /**
     * Beyond the last digit, the tens matter for quiet mode: ids of 10 and above still speak there
     * when no utterances are pending. Digits 0 and 5 flush the queue and the rest add to it.
     * Digits 2 and 3 wait for current speech first, 3 and 5 wait for their own speech to end, and
     * 4 is dropped while speech plays. For example, 13 adds, waits before and after, and passes
     * the speech filter.
     */
    public static void speak(int threadId, String s0) {

        // mode is never changed from 0, so for digit 3 the wait before speaking is capped at 1
        // second.
        int mode = 0;                                      // 0: QUEUE_FLUSH 1: QUEUE_ADD

        // Hyphens become spaces only in the spoken text; the caption below shows the original
        // string.
        String text = s0.replace('-', ' ');

        // The last digit of threadId selects queueing and waiting behaviour
        if (The_vOICe.quietMode && The_vOICe.pendingUtterances == 0 &&
            threadId < 10)
            return;

            // With the speech filter on, only ids ending in 3 get past this point, so filtered
            // text shows no caption either.
            if (The_vOICe.speechFilter && threadId%10 != 3) {
                return;
            }

        try {

            // A pending track release is done before speaking; if it throws, the flag stays set
            // and the release is retried on the next call.
            if (The_vOICe.trackReleasePending && The_vOICe.audioTrack != null)
                try {
                    The_vOICe.releaseTrack();
                    The_vOICe.trackReleasePending = false;
                } catch (Exception e0) /* ignore */ {
                }

            // Captions appear even when TTS is off or not ready, because this runs before the
            // readiness check.
            if (!The_vOICe.captionsHidden && s0.length() > 0)
                The_vOICe.showText(0, "\u00bb " + s0 + " \u00ab");


            if (!The_vOICe.ttsEnabled || !The_vOICe.ttsReady || !The_vOICe.speechAllowed || text == null)
                return;

                // For digit 4, an ongoing utterance causes the text to be dropped rather than
                // queued.
                if (threadId%10 == 4 && (tts != null && isTtsSpeaking() ||
                        vOICeTTS.speaking && vOICeTTS.utteranceActive))
                    return;

                    if (threadId%10 == 2 || threadId%10 == 3)
                        awaitSpeechEnd(mode, threadId%10);

                vOICeTTS.speaking = true;
        } catch (Exception e) {

            // Any failure in this preparation ends the call without speaking.
            Log.e("SOIC", e.toString());
            return;
        }

        try {
            if (threadId%10 != 0 && threadId%10 != 5)
                tts.speak(text, TextToSpeech.QUEUE_ADD, speechParams);
            else
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, speechParams);

            // Mode 1 gives digit 3 up to 2.5 seconds of waiting here and digit 5 up to 3.5
            // seconds.
            if (threadId%10 == 3 || threadId%10 == 5)
                awaitSpeechEnd(1, threadId%10);

            // Only pan is reset; volume and stream stay as last set.
            speechParams.put(TextToSpeech.Engine.KEY_PARAM_PAN, String.valueOf(0.0f));  // reset pan
        } catch (Exception e) {

            Log.e("SOIC", e.toString());
        }
    }


    /**
     * Polls every 100 ms while the engine reports speaking and both flags are set, stopping after
     * maxPauseCount polls, and then sets utteranceActive. The loop needs utteranceActive already
     * true, so a wait that starts while it is false returns at once. Digits other than 3 allow up
     * to 35 polls, about 3.5 seconds.
     */
    public static void awaitSpeechEnd(int mode, int threadId) {

        int i = 0;

        int maxPauseCount = 35;
        if (threadId == 3)
            if (mode == 0)
                maxPauseCount = 10;            // max 1 second pause if started with flush
            else
                maxPauseCount = 25;      // max 2.5 seconds pause if started with add

        while (tts != null && isTtsSpeaking() && vOICeTTS.speaking && vOICeTTS.utteranceActive && i < maxPauseCount)
            try {

                Thread.sleep(100);      // busy-wait for end of speech
                i++;
            } catch (Exception e1) {
            }

        vOICeTTS.utteranceActive = true;
    }

    /**
     * Maps the engine's current language to an id from 1 to 16, or to 0 when TTS is not ready or
     * the language is null or unlisted. Locale strings longer than two characters are matched on
     * their first three characters, which covers three-letter codes and two-letter codes followed
     * by '_'. For example, "de_DE" gives "de_" and so 2, and "fra" gives 3. A bare two-letter code
     * such as "ko" gives 15.
     */
    public static int getLanguageId() {
        int langId = 0;

        if (The_vOICe.ttsEnabled && The_vOICe.ttsReady) {
            Locale loc = tts.getLanguage();
            if (loc != null)
                if (loc.toString().length() > 2) {

                    String lang = loc.toString().substring(0, 3);
                    if (lang.equals("eng") || lang.equals("en_"))
                        langId = 1;
                    else if (lang.equals("deu") || lang.equals("de_"))
                        langId = 2;
                    else if (lang.equals("fra") || lang.equals("fr_"))
                        langId = 3;
                    else if (lang.equals("spa") || lang.equals("es_"))
                        langId = 4;
                    else if (lang.equals("ita") || lang.equals("it_"))
                        langId = 5;
                    else if (lang.equals("por") || lang.equals("pt_"))
                        langId = 6;
                    else if (lang.equals("nld") || lang.equals("nl_"))
                        langId = 7;
                    else if (lang.equals("tur") || lang.equals("tr_"))
                        langId = 8;
                    else if (lang.equals("rus") || lang.equals("ru_"))
                        langId = 9;
                    else if (lang.equals("bul") || lang.equals("bg_"))
                        langId = 10;
                    else if (lang.equals("hun") || lang.equals("hu_"))
                        langId = 11;
                    else if (lang.equals("slk") || lang.equals("sk_"))
                        langId = 12;
                    else if (lang.equals("est") || lang.equals("et_"))
                        langId = 13;
                    else if (lang.equals("zho") || lang.equals("zh_"))
                        langId = 14;
                    else if (lang.equals("kor") || lang.equals("ko_"))
                        langId = 15;
                    else if (lang.equals("ara") || lang.equals("ar_"))
                        langId = 16;

                } else if (loc.toString().length() == 2) {

                    String lang = loc.toString();
                    if (lang.equals("en"))
                        langId = 1;
                    else if (lang.equals("de"))
                        langId = 2;
                    else if (lang.equals("fr"))
                        langId = 3;
                    else if (lang.equals("es"))
                        langId = 4;
                    else if (lang.equals("it"))
                        langId = 5;
                    else if (lang.equals("pt"))
                        langId = 6;
                    else if (lang.equals("nl"))
                        langId = 7;
                    else if (lang.equals("tr"))
                        langId = 8;
                    else if (lang.equals("ru"))
                        langId = 9;
                    else if (lang.equals("bg"))
                        langId = 10;
                    else if (lang.equals("hu"))
                        langId = 11;
                    else if (lang.equals("sk"))
                        langId = 12;
                    else if (lang.equals("et"))
                        langId = 13;
                    else if (lang.equals("zh"))
                        langId = 14;
                    else if (lang.equals("ko"))
                        langId = 15;
                    else if (lang.equals("ar"))
                        langId = 16;
                }
        }

        return langId;
    }

    /**
     * Returns false when TTS is not ready, no engine name is stored or the engine call throws, so
     * polling callers stop waiting in those cases.
     */
    public static boolean isTtsSpeaking() {

        boolean isSpeaking = false;

        if (tts != null && The_vOICe.ttsReady && The_vOICe.ttsEngine != null) try {
            isSpeaking = tts.isSpeaking();

        } catch (Exception e) {


            Log.e("SOIC", e.toString());
        }

        return isSpeaking;
    }

    /**
     * Returns -1 when the package is not installed or the switch throws; otherwise it returns the
     * engine's own result, where 0 means success, which is the value selectEngine tests for.
     */
    public static int setEnginePackage(String enginePackage) {

        int taskResult = -1;

        PackageManager packageManager = The_vOICe.instance.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(enginePackage, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (!installed)
            return taskResult;
        try {
            taskResult = tts.setEngineByPackageName(enginePackage);
        } catch (Exception e) {
            taskResult = -1;
        }
        return taskResult;
    }


    /**
     * Keeps the current engine unless forceSelection is set or the engine lacks the locale. In
     * that case it tries a fixed list of engine packages and keeps the first that both switches
     * and reports the locale available, recording it in ttsEngine. A switch that succeeds without
     * the locale leaves that engine selected, so when none fits, the stored ttsEngine is switched
     * back to. Finally the language is set, falling back to fallbackLocale and then to the JVM
     * default.
     */
    public static void selectEngine(Locale loc, boolean forceSelection) {
        if (The_vOICe.ttsEnabled && The_vOICe.ttsReady) {
            if (forceSelection || vOICeTTS.tts.isLanguageAvailable(loc) < 0) {
                // Try installed engines in turn until one supports the locale
                String acapelaEngine = "com.acapelagroup.android.tts";
                String classicEngine = "com.svox.classic";
                String vocalizerEngine = "es.codefactory.vocalizertts";
                String ivonaEngine = "com.ivona.tts";
                if (setEnginePackage(acapelaEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                    The_vOICe.ttsEngine = acapelaEngine;
                    Log.i("SOIC", "Switching to Acapela TTS engine for locale " + loc.toString());
                } else if (setEnginePackage(classicEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                    The_vOICe.ttsEngine = classicEngine;
                    Log.i("SOIC", "Switching to SVOX Classic TTS engine for locale " + loc.toString());
                } else if (setEnginePackage(vocalizerEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                    The_vOICe.ttsEngine = vocalizerEngine;
                    Log.i("SOIC", "Switching to Vocalizer TTS engine for locale " + loc.toString());
                } else if (setEnginePackage(ivonaEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                    The_vOICe.ttsEngine = ivonaEngine;
                    Log.i("SOIC", "Switching to IVONA TTS engine for locale " + loc.toString());
                } else {
                    String googleEngine = "com.google.android.tts";
                    String cainteoirEngine = "com.reecedunn.espeak";
                    String eSpeakEngine = "com.googlecode.eyesfree.espeak";
                    String svoxEngine = "com.svox.pico";
                    if (setEnginePackage(googleEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                        The_vOICe.ttsEngine = googleEngine;
                        Log.i("SOIC", "Switching to Google Android TTS engine for locale " + loc.toString());
                    } else if (setEnginePackage(cainteoirEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                        The_vOICe.ttsEngine = cainteoirEngine;
                        Log.i("SOIC", "Switching to Cainteoir eSpeak TTS engine for locale " + loc.toString());
                    } else if (setEnginePackage(eSpeakEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                        The_vOICe.ttsEngine = eSpeakEngine;
                        Log.i("SOIC", "Switching to eSpeak TTS engine for locale " + loc.toString());
                    } else if (setEnginePackage(svoxEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                        The_vOICe.ttsEngine = svoxEngine;
                        Log.i("SOIC", "Switching to SVOX Pico TTS engine for locale " + loc.toString());
                    } else if (setEnginePackage(googleEngine) == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                        The_vOICe.ttsEngine = googleEngine;
                        Log.i("SOIC", "Switching to SVOX Pico TTS engine for locale " + loc.toString());
                    } else if (setEnginePackage("com.marvin.espeak") == 0 && vOICeTTS.tts.isLanguageAvailable(loc) >= 0) {
                        The_vOICe.ttsEngine = "com.marvin.espeak";
                        Log.i("SOIC", "Switching to (old) eSpeak TTS engine for locale " + loc.toString());
                    }
                }
            }
            // If ttsEngine was never set, TTS is marked not ready, which also skips the language
            // step below.
            if (vOICeTTS.tts.isLanguageAvailable(loc) < 0) {
                if (The_vOICe.ttsEngine == null) {
                    Log.e("SOIC", "No TTS engine found (" + The_vOICe.ttsEngine + ")");
                    The_vOICe.ttsReady = false;
                }
                // Switch back to default TTS engine
                Log.i("SOIC", "Switching to default TTS engine " + The_vOICe.ttsEngine + " for locale " + loc.toString());
                setEnginePackage(The_vOICe.ttsEngine);
            }
        }
        if (The_vOICe.ttsEnabled && The_vOICe.ttsReady)
            try {
                // The POSIX variant of US English goes straight to fallbackLocale when the engine
                // supports it.
                if (loc.toString().equals("en_US_POSIX") && vOICeTTS.tts.isLanguageAvailable(The_vOICe.fallbackLocale) >= 0) {
                    vOICeTTS.tts.setLanguage(The_vOICe.fallbackLocale);
                } else {
                    if (vOICeTTS.tts.isLanguageAvailable(loc) >= 0)
                        vOICeTTS.tts.setLanguage(loc);
                    else {
                        Log.i("SOIC", "Could not match TTS language to UI language");
                        // When the engine lacks the locale, fallbackLocale is tried, then
                        // Locale.getDefault, which LocaleContextWrapper.wrap sets to defaultLocale
                        // whenever it runs.
                        if (vOICeTTS.tts.isLanguageAvailable(The_vOICe.fallbackLocale) >= 0)
                            vOICeTTS.tts.setLanguage(The_vOICe.fallbackLocale);
                        else
                            vOICeTTS.tts.setLanguage(Locale.getDefault());
                    }
                }
            } catch (Exception e) {
                Log.e("SOIC", e.getMessage(), e);
            }
    }


    /**
     * Returns the engine's result, or -1 when TTS is not enabled or ready or the call throws.
     */
    public static int setSpeechRate(float rate) {

        int taskResult = -1;

        if (The_vOICe.ttsEnabled && The_vOICe.ttsReady)
            try {
                taskResult = tts.setSpeechRate(rate);
            } catch (Exception e) {

                Log.e("SOIC", e.toString());
            }

        return taskResult;
    }

    /**
     * Wrapping the base context makes this activity's resources load in The_vOICe.defaultLocale,
     * and it also sets the JVM default locale as a side effect.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }
}
