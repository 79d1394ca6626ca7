package vOICe.vOICe;

import java.util.TimerTask;

/**
 * Mode 0 clears hoverOrZoom, and any other mode clears hoverActive. owner is only stored.
 */
public final class ResetFlagTask extends TimerTask {
  
  public final int mode;
  public final Object owner;
  
  public ResetFlagTask(Object owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        CameraOverlayView.hoverOrZoom = false;
        break;
      default:
        CameraOverlayView.hoverActive = false;        
        break;
    }
  }
  
}
