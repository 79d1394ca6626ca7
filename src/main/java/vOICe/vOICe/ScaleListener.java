/*
 * Pinch gesture listener that keeps the current scale factor in The_vOICe and sets scaling from
 * gesture begin to gesture end. When a gesture ends and pinch zoom is enabled, it zooms one step,
 * sets pinchZooming and schedules a DelayedActionTask to clear that flag 600 ms later.
 */
package vOICe.vOICe;

import android.content.Context;
import android.util.Log;
import android.view.ScaleGestureDetector;

import java.util.Timer;

public final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener
{
	public Context context;

	public ScaleListener()
	{
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		The_vOICe.scaleFactor = detector.getScaleFactor();
		// Returning false tells ScaleGestureDetector the event was not handled, so the reported
		// factor keeps building up over the whole gesture and is not reset at each step.
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		The_vOICe.scaling = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		if(The_vOICe.pinchZoomEnabled)
		{
			Log.i("SOIC", "onScaleEnd " + The_vOICe.scaleFactor);
			// Only a change of more than 10 percent zooms; a factor between 0.9 and 1.1 does
			// nothing.
			if(The_vOICe.scaleFactor > 1.1f) The_vOICe.zoomIn();
			if(The_vOICe.scaleFactor < 0.9f) The_vOICe.zoomOut();
			if(The_vOICe.zoomRefresh) The_vOICe.refreshView(true);
			The_vOICe.pinchZooming = true;
			// The new Timer replaces the one held in The_vOICe.timer.
			Timer timer = The_vOICe.timer = new Timer();
			try
			{
				timer.schedule(new DelayedActionTask(3), 600L); /* reset the pinch zoom flag after 600 ms */
			}
			catch (IllegalStateException e) { Log.e("SOIC", e.getMessage(), e); }
		}
		// The reset runs even when pinch zoom is disabled.
		The_vOICe.scaleFactor = 1.0f; /* reset */
		The_vOICe.scaleDone = true;
		The_vOICe.scaling = false;
	}
}
