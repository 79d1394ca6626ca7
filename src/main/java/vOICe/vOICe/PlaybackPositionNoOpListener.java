/*
 * Ignores both AudioTrack playback callbacks, serving as a listener that does nothing when a
 * marker or a periodic notification fires.
 */
package vOICe.vOICe;

import android.media.AudioTrack;

public final class PlaybackPositionNoOpListener implements AudioTrack.OnPlaybackPositionUpdateListener
{
   @Override
   public final void onMarkerReached(AudioTrack track) {}
   @Override
   public final void onPeriodicNotification(AudioTrack track) {}
}
