/*
 * Counts every byte the app writes to an AudioTrack through the Robolectric shadow's listener. It
 * then alternates half-second runs of the started app with a new frame that is bright (235) where
 * x is below 250 and dark (16) elsewhere. The static fields of The_vOICe are printed before stop
 * is called, and isDestroyed after it.
 */
package vOICe.vOICe;

import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Starts the app in Robolectric the way its host does (see StartedApp), lets its threads run for
 * five seconds with camera frames of a white bar on the left, then pauses and destroys it, and
 * prints what the app showed, said and played. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AtomicLong soundBytes = new AtomicLong();
        // Each buffer's length is added, so the total is bytes handed to audio tracks, not
        // samples.
        ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, android.media.AudioFormat format) -> soundBytes.addAndGet(data.length));
        StartedApp app = new StartedApp();
        for (int i = 0; i < 10; i++) {
            // Ten rounds of a 500 ms run followed by one queued frame make up the five seconds.
            app.run(500);
            app.frame((x, y) -> x < 250 ? 235 : 16);
        }
        System.out.println("Status line: " + The_vOICe.statusLine);
        System.out.println("Caption: " + The_vOICe.statusText);
        System.out.println("Spoken: " + app.spoken());
        System.out.println("Frames processed: " + The_vOICe.frameNumber);
        System.out.println("Sound written: " + soundBytes.get() + " bytes");
        app.stop();
        System.out.println("Destroyed: " + app.activity.isDestroyed());
    }
}
