/*
 * Clears vOICeTTS.speaking when the system broadcasts that the text-to-speech queue has finished,
 * but only while vOICeTTS.tts exists; other intents are ignored.
 */
package vOICe.vOICe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

public final class TtsQueueReceiver extends BroadcastReceiver
{
   @Override
   public final void onReceive(Context context, Intent intent)
   {
      if (TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED.equals(intent.getAction()))
      {
         if (vOICeTTS.tts != null)
         {
            vOICeTTS.speaking = false;
         }
      }
   }
}
