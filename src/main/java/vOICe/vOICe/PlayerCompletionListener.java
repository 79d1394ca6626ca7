/*
 * Stops and releases a MediaPlayer once its playback completes, so that player cannot be used
 * again afterwards.
 */
package vOICe.vOICe;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener 
{
   @Override
   public final void onCompletion(MediaPlayer mediaPlayer) 
   {
      mediaPlayer.stop();
      mediaPlayer.release();
   }
}
