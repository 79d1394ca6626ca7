/*
 * Handles the text-to-speech init callback. It records that the callback came and whether it
 * succeeded, stores the default engine name once, and applies the settings and the chosen speech
 * rate. It then speaks a tilt warning or a ready message.
 */
package vOICe.vOICe;

import android.speech.tts.TextToSpeech;
import android.util.Log;

public final class TtsInitListener implements TextToSpeech.OnInitListener
{
  @Override
  public final void onInit(final int status)
  {
    // Set whatever the status is, so it means the callback arrived, not that the engine works.
    The_vOICe.ttsReady = true;
    // Without a speech engine the init fails, and the camera view says so.
    The_vOICe.ttsInstalled = status == TextToSpeech.SUCCESS;
    if (vOICeTTS.tts == null) {
      Log.e("SOIC", "Failed to create text-to-speech object");
    } else {
      try {
        if (The_vOICe.defaultTtsEngine == null) {
          The_vOICe.defaultTtsEngine = vOICeTTS.tts.getDefaultEngine();
        }
        Log.i("SOIC", "Default TTS engine is " + The_vOICe.defaultTtsEngine);
        The_vOICe.configureTts(false);
        boolean tilted = true;
        final int rateResult = vOICeTTS.setSpeechRate(The_vOICe.speechRates[The_vOICe.speechRateIndex]);
        // If the chosen rate is refused, only the index falls back to 1; that rate is not applied
        // here.
        if (rateResult != 0)
          The_vOICe.speechRateIndex = 1;
        // The device counts as level only when absolute tilt is at most 30 and absolute pitch at
        // most 90, so a tilt of 40 gives the warning. The quiet, background and announce settings
        // below suppress only the ready message, not the warning.
        if (Math.abs(The_vOICe.tiltDegrees) <= 30 && Math.abs(The_vOICe.pitchDegrees) <= 90)
          tilted = false;
        if (tilted)
          vOICeTTS.speak(3, The_vOICe.appContext.getString(R.string.device_tilted));
        else if (The_vOICe.quietStart || The_vOICe.backgroundStart || !The_vOICe.announceReady)
          ;
        else
          vOICeTTS.speak(3, The_vOICe.appContext.getString(R.string.status_ready));
      } catch (final Exception e) {
        Log.e("SOIC", "Error initializing TTS: " + e.getMessage(), e);
      }
    }
  }
}
