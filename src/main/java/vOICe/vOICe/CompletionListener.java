/*
 * Marks the beep as done when playback ends, then stops and releases the player.
 */
package vOICe.vOICe;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener
{
  @Override
  public final void onCompletion(final MediaPlayer player)
  {
    The_vOICe.beepDone = true;
    player.stop();
    player.release();
  }
}
