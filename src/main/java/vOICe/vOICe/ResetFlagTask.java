package vOICe.vOICe;

import java.util.TimerTask;

/**
 * Mode 0 clears hoverOrZoom, and any other mode clears hoverActive. _this is only stored.
 */
public final class ResetFlagTask extends TimerTask {
  
  public final int mode;
  public final Object _this;
  
  public ResetFlagTask(Object self, int mode) {
    this.mode = mode;
    _this = self;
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
