package vOICe.vOICe;

import java.util.TimerTask;

/**
 * Clears one flag when the timer fires. Kind 0 clears previewPaused, 1 clears flashEnabled, and
 * any other value clears focusEnabled.
 */
public final class ResetFlagTask2 extends TimerTask
{
	public final int kind;

	public ResetFlagTask2(final int id)
	{
		this.kind = id;
	}

	@Override
	public void run()
	{
		switch(this.kind)
		{
		case 0:
			CameraOverlayView.previewPaused = false;
			break;
		case 1:
			CameraOverlayView.flashEnabled = false;
			break;
		default:
			CameraOverlayView.focusEnabled = false;
			break;
		}
	}
}
