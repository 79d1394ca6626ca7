package Modes;

import vOICe.vOICe.The_vOICe;

/**
 * Audio output route queries for the frame loop.
 */
public final class PlaybackMode {
    public static boolean isWiredHeadsetOn() {
        return The_vOICe.audioManager != null && The_vOICe.audioManager.isWiredHeadsetOn();
    }
}
