/*
 * Timer task that runs one deferred action, chosen by the integer given at construction. Most
 * actions clear a static flag on The_vOICe once the delay has passed. ScaleListener, for example,
 * schedules action 3 to clear pinchZooming 600 ms after a pinch ends.
 */
package vOICe.vOICe;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;

import java.util.TimerTask;

public final class DelayedActionTask extends TimerTask
{
	public final int action;

	public DelayedActionTask(int id)
	{
		this.action = id;
	}

	@Override
	public void run()
	{
		switch(this.action)
		{
		case 0:
			// The prompt is spoken and touchState reset only if touchState is still nonzero when
			// the timer fires.
			if(The_vOICe.touchState != 0)
			{
				StringBuilder prompt = new StringBuilder();
				UiUtil.appendString(The_vOICe.instance, R.string.tap_volume_both, prompt, " ");
				vOICeTTS.speak(0, prompt.append(The_vOICe.instance.getString(R.string.middle)).toString());
				The_vOICe.touchState = 0;
			}
			break;
		case 1:
			The_vOICe.touchLock = false;
			break;
		case 2:		/* Restore the saved music volume */
			The_vOICe.volumeGesture = false;
			The_vOICe.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, The_vOICe.savedVolume, 0);
			break;
		case 3:		/* Reset pinch zoom flag */
			The_vOICe.pinchZooming = false;
			break;
		case 4:		/* Restart the app */
			// Starts a new instance of the activity in a new task, finishes the current one if it
			// is an Activity, and then ends the process.
			Intent i = new Intent(The_vOICe.instance, The_vOICe.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			The_vOICe.instance.startActivity(i);
			if (The_vOICe.instance instanceof Activity)
				((Activity)The_vOICe.instance).finish();
			Runtime.getRuntime().exit(0);
			The_vOICe.restarting = false;
			break;
		// Any other id, including a negative one, clears pinchLock.
		default:
			The_vOICe.pinchLock = false;
			break;
		}
	}
}
