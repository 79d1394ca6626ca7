package vOICe.vOICe;

import android.util.Log;
import android.view.View;

// Implement the onLongClickListener callback
public final class PreviewLongClickListener implements View.OnLongClickListener {
  
  /**
   * Only chooses a switch branch, and both branches log the same message.
   */
  public final int mode;

  public PreviewLongClickListener(int mode) {
    this.mode = mode;
  }

  @Override
  public final boolean onLongClick(View v) {
    switch (mode) {
      case 0:
        Log.i("SOIC", "Long click in preview");
        break;
      default:
        Log.i("SOIC", "Long click in preview");
    }    
    // Returning true consumes the long press, so no ordinary click follows it.
    return true;  // Return true if the listener has consumed the event.
  }
  
}
