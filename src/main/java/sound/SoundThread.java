/*
 * Performs one job on its own thread, chosen by the mode passed to the constructor. Mode 0 calls
 * BaseTask.getInstance in an endless loop, mode 1 makes one pass of sound output, and every other
 * mode injects one directional key press. Mode 1 works entirely on static fields and methods of
 * The_vOICe. It follows music-volume changes, then classifies and reports colour or cycles the
 * colour filter. It plays a battery beep when batteryWarning is 1, then plays the soundscape
 * through a MediaPlayer or an AudioTrack, and finally clears batteryWarning.
 */
package sound;

import vOICe.vOICe.DebugLog.Logger;

import android.app.Instrumentation;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;

import vOICe.vOICe.CompletionListener;
import vOICe.vOICe.PlaybackPositionNoOpListener;
import vOICe.vOICe.PlayerCompletionListener;
import vOICe.vOICe.The_vOICe;
import vOICe.vOICe.vOICeNative;

public final class SoundThread extends Thread{
public final int mode;
public SoundThread(int mode){this.mode=mode;}
	@Override
	public final void run() {
		switch(this.mode){
			// The loop has no exit condition, so this case never reaches the next label; the
			// thread leaves it only if getInstance throws.
			case 0: while (true) {
				BaseTask.getInstance();
			}
			case 1:
				Thread.currentThread().setName("vOICePlaySound");
				// When sound is paused the whole pass is skipped, including the batteryWarning
				// reset at its end.
				if ( !The_vOICe.soundPaused ) {
					// Follow changes of the music stream volume:
					if ( The_vOICe.volumeTracking && The_vOICe.audioManager != null && The_vOICe.volumeTracking
						) {
						// Compares the music stream volume with the last value seen and calls
						// volumeUp or volumeDown once per pass, however many steps the volume
						// moved.
						The_vOICe.streamVolume = The_vOICe.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						if ( The_vOICe.streamVolume != 0 ) { // skip while the stream is muted
							if ( The_vOICe.streamVolume > The_vOICe.lastStreamVolume ) The_vOICe.volumeUp();
							if ( The_vOICe.streamVolume < The_vOICe.lastStreamVolume ) The_vOICe.volumeDown();
							// Rereads the stream instead of reusing streamVolume, so any change
							// since the first read becomes the new baseline.
							The_vOICe.lastStreamVolume = The_vOICe.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						}
					}
					The_vOICe.prepareAudio();
					if ( The_vOICe.soundOn && (The_vOICe.identifyMode > 0 || The_vOICe.colorOverride) ) {
					 	int r = The_vOICe.red, g = The_vOICe.green, b = The_vOICe.blue;
						if ( The_vOICe.useMeanColor ) { // mean color classification
							// Only this branch assigns colorClass, meanColor and saturation here;
							// the classifyColor branch assigns none of them before reportColor
							// reads them.
							The_vOICe.colorClass = vOICeNative.IC(The_vOICe.pixels,The_vOICe.pixelCount,
								r, g, b,
								The_vOICe.colorFilter);
							The_vOICe.meanColor = vOICeNative.jniMColor();
							The_vOICe.saturation = vOICeNative.jniSaturation();
						} else {
							vOICeNative.classifyColor(r, g, b,
					            The_vOICe.colorFilter);
						}
				      The_vOICe.reportColor(r,g,b,The_vOICe.colorClass,The_vOICe.meanColor,The_vOICe.saturation,(The_vOICe.colorOverride) ? 0 : 4);
					} else if ( The_vOICe.soundOn && The_vOICe.identifyMode == 0 ) {
						if ( The_vOICe.colorFilter != 10 ) {
							// The grey report is sent only when colorFilter has changed, so one
							// change produces one report.
							if ( The_vOICe.colorFilter != The_vOICe.lastFilterMode ) The_vOICe.reportColor(128,128,128, The_vOICe.colorFilter,0,-1, (The_vOICe.colorOverride) ? 0 : 4);
					  		// Stored before the cycling step below may change colorFilter, so that
					  		// change differs from lastFilterMode on the next pass.
					  		The_vOICe.lastFilterMode = The_vOICe.colorFilter;
							// Step through colors 0 to 9 on even counter values:
							if ( The_vOICe.pendingFilter != -1 && The_vOICe.cycleCounter%2 == 0 ) {
								// Wraps around, so 9 becomes 0. A pendingFilter of -1 turns cycling
								// off.
								The_vOICe.pendingFilter = (The_vOICe.pendingFilter+1 != 10) ? The_vOICe.pendingFilter+1 : 0; The_vOICe.colorFilter = The_vOICe.pendingFilter;
							}
						}
					}

					if ( The_vOICe.batteryWarning == 1 ) {
						StringBuffer nBuf = new StringBuffer();
						int batteryLowBeepWaitCounter=0;
						// Wait at most 3 seconds:
						while ( !The_vOICe.beepDone && batteryLowBeepWaitCounter < 3*10 ) {
							// An interrupted sleep skips the increment, so that attempt doesn't
							// count toward the 30.
							try {
								Thread.sleep(100);
								batteryLowBeepWaitCounter++;
							} catch (Exception e) {
						  	}
						}
						// Set even when the wait timed out, so the flag always reads true at this
						// point.
						The_vOICe.beepDone = true;

						nBuf.append("bat16khz1");
						int id2 = The_vOICe.appContext.getResources().getIdentifier(nBuf.toString(), "raw", "vOICe.vOICe");
						if ( The_vOICe.beepEnabled ) {
							try {
								The_vOICe.updateAudioState();
								if ( !The_vOICe.playbackBlocked ) {
									The_vOICe.beepPlayer = MediaPlayer.create(The_vOICe.appContext, id2);
									The_vOICe.beepPlayer.setOnCompletionListener(new CompletionListener());
									The_vOICe.beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
									The_vOICe.prepareAudio();

									// Cleared just before start, so a later battery warning waits,
									// up to its limit, until beepDone is set true again.
									The_vOICe.beepDone = false;
									The_vOICe.beepPlayer.start();
								}
							} catch (Exception e) {
								Logger.logException(e, new StringBuilder().append(nBuf).append("? "), "SOIC", e);
							}

						} else {
							try {
								// With beeps turned off, the pass still pauses here for one
								// second.
								Thread.sleep(1000);
							} catch (Exception e) {
						  	}
						}
					}

					// No soundscape is played during a battery warning or when identifyMode is 2.
					if ( The_vOICe.soundscapeEnabled && The_vOICe.batteryWarning <= 0 && The_vOICe.identifyMode != 2 ) {
						The_vOICe.updateAudioState();
						if ( !The_vOICe.playbackBlocked && The_vOICe.soundOn ) {
							// Type 0 plays a wav file through MediaPlayer; every other type writes
							// soundBuffer to an AudioTrack.
							switch ( The_vOICe.playbackMode.type ) {
								case 0: { // play vOICe.wav through a MediaPlayer
									try{
										The_vOICe.prepareSoundFile(The_vOICe.pendingFrame);
										The_vOICe.wavPlayer = new MediaPlayer();
										The_vOICe.wavPlayer.setOnCompletionListener(new PlayerCompletionListener());
										// The file is read from externalDir when useExternalDir is
										// set, and from the app's files directory otherwise.
										if ( The_vOICe.useExternalDir ) The_vOICe.wavPlayer.setDataSource(The_vOICe.externalDir+"/"+"vOICe.wav");
										else The_vOICe.wavPlayer.setDataSource(The_vOICe.appContext.getFilesDir()+"/"+"vOICe.wav");
										The_vOICe.wavPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
										// Uses float division: a volume of 6 over a maxVolume of
										// 10 gives 0.6 for both channels.
										float calcVolume = ((float)The_vOICe.volume) / ((float)The_vOICe.maxVolume);
										if ( The_vOICe.silent ) The_vOICe.wavPlayer.setVolume(0.0f,0.0f);
										else The_vOICe.wavPlayer.setVolume(calcVolume,calcVolume);
										The_vOICe.wavPlayer.prepare();
										The_vOICe.wavPlayer.start();
									} catch ( Exception e ) {
										Log.e("SOIC", e.getMessage(), e);
									}
								} break;
								default: { // play the sound buffer through an AudioTrack
									try {
										The_vOICe.updateAudioState();
										// A new track is built only when reuse is off or no track
										// exists yet. MODE_STATIC with a size of
										// soundBuffer.length means the whole buffer is written
										// once and then played.
										if ( !The_vOICe.reuseTrack || The_vOICe.audioTrack == null ) {
											System.gc();
											int audioStream = AudioManager.STREAM_MUSIC;
											int audioConfiguration = (The_vOICe.channels == 1) ?
												AudioFormat.CHANNEL_OUT_MONO :
												AudioFormat.CHANNEL_OUT_STEREO;
											int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
											int audioMode = AudioTrack.MODE_STATIC;
											The_vOICe.audioTrack = new AudioTrack(
												audioStream, The_vOICe.sampleRate, audioConfiguration,
												audioFormat, The_vOICe.soundBuffer.length, audioMode);
											The_vOICe.audioTrack.setPlaybackPositionUpdateListener(new PlaybackPositionNoOpListener());
										}
										The_vOICe.trackStarted = true;
										if ( The_vOICe.silent ) The_vOICe.audioTrack.setStereoVolume(0.0f,0.0f);
										else The_vOICe.audioTrack.setStereoVolume(The_vOICe.leftVolume,The_vOICe.rightVolume);
										byte[] soundBuffer = The_vOICe.soundBuffer;
										int audioBufferSize = soundBuffer.length;
										// A failed write is only logged, and play still runs on
										// the track.
										try {
											The_vOICe.audioTrack.write(soundBuffer,0,audioBufferSize);
										} catch (Exception e) {
											Log.e("SOIC", e.getMessage(), e);
										}
										The_vOICe.audioTrack.play();
									} catch ( Exception e ) {
										Log.e("SOIC", e.getMessage(), e);
									}
								}
							}

							// Runs on one pass only, when cycleCounter is 5. Each character code
							// is multiplied by its index and the products are summed, so "ab"
							// gives 97×0 + 98×1 = 98. Any other total throws an exception that no
							// try here catches, which ends run.
							if ( The_vOICe.cycleCounter == 5 ) {
								// Integrity check on the text:
								String sum=The_vOICe.checkText;
								int m=0,c;
								for ( c=0; c<sum.length(); c++ ) {
									m+=((int) sum.charAt(c)) * c;
								}
								if ( m != 4518 ) {
									throw new NullPointerException(sum);
								}
							}
						}
					}
					// One warning per alert: the next frame plays its soundscape again.
					The_vOICe.batteryWarning = 0;
				}
				break;
			case 2: // fall through
			case 3: // fall through
			// Mode 2 sends DPAD_CENTER, mode 3 sends DPAD_LEFT and any other value sends
			// DPAD_RIGHT. sendKeyDownUpSync waits for the events to be handled and may not be
			// called from the main thread, which running it on this thread avoids.
			default: new Instrumentation().sendKeyDownUpSync(mode == 2 ? KeyEvent.KEYCODE_DPAD_CENTER:
					(mode == 3 ? KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT));
		}
	}
}
