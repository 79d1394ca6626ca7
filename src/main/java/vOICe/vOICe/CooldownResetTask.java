/*
 * Runs on a Timer thread and clears the one CameraOverlayView cooldown flag that kind selects, so
 * the matching detection may run again once the delay chosen at scheduling time has passed.
 */
package vOICe.vOICe;

import java.util.TimerTask;

/**
 * Clears one flag when the timer fires. Kind 0 ends the text detection cooldown, 1
 * the barcode cooldown, and any other value the label cooldown.
 */
public final class CooldownResetTask extends TimerTask
{
	public final int kind;

	public CooldownResetTask(final int kind)
	{
		this.kind = kind;
	}

	@Override
	public void run()
	{
		switch(this.kind)
		{
		case 0:
			CameraOverlayView.textCooldown = false;
			break;
		case 1:
			CameraOverlayView.barcodeCooldown = false;
			break;
		default:
			CameraOverlayView.labelCooldown = false;
			break;
		}
	}
}
