/*
 * Extends Robolectric's text-to-speech shadow with a default engine name, a getLanguage that
 * returns whatever language was set, and a queue-completed broadcast after every speak. The app
 * can thus find an engine, check its language and see each utterance end, while the superclass
 * still records what was spoken for the tests to read.
 */
package vOICe.vOICe;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The host's speech engine, as a device has one: it is named as the default engine, reports the
 * language it was set to, and broadcasts that its queue is done once it has spoken.
 */
@Implements(TextToSpeech.class)
public class HostTextToSpeech extends ShadowTextToSpeech {
    static final String ENGINE = "com.svox.pico";

    @Implementation
    protected String getDefaultEngine() {
        return ENGINE;
    }

    @Implementation
    protected Locale getLanguage() {
        return getCurrentLanguage();
    }

    @Override
    @Implementation
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
        int result = super.speak(text, queueMode, params, utteranceId);
        // The broadcast goes out after the superclass has recorded the text, so a receiver waiting
        // for the queue to finish already sees this utterance; the superclass's result is returned
        // unchanged.
        getContext().sendBroadcast(new Intent(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED));
        return result;
    }
}
