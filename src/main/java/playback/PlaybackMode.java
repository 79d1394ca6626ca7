/*
 * Carries one mutable playback type and a static wired-headset query that reads the activity's
 * shared AudioManager.
 */
package playback;

import vOICe.vOICe.The_vOICe;

/**
 * How a soundscape is played: type 0 writes vOICe.wav and plays it through a MediaPlayer, any
 * other type streams it through an AudioTrack. Also answers the audio output route queries of the
 * frame loop.
 */
public final class PlaybackMode {
    public int type;

    public PlaybackMode(int type) {
        this.type = type;
    }

    public static boolean isWiredHeadsetOn() {
        // Returns false until The_vOICe.onCreate has set audioManager, so an early call gets an
        // answer instead of an exception.
        return The_vOICe.audioManager != null && The_vOICe.audioManager.isWiredHeadsetOn();
    }
}
