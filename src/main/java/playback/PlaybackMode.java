package playback;

/**
 * How a soundscape is played: type 0 writes vOICe.wav and plays it through a MediaPlayer, any
 * other type streams it through an AudioTrack.
 */
public final class PlaybackMode {
    public int type;

    public PlaybackMode(int type) {
        this.type = type;
    }
}
