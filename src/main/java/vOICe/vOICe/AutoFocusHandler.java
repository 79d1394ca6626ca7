/*
 * Turns a camera autofocus result into spoken feedback. Unless quiet mode is on, the status text
 * starts with an applied or failed message. After a successful focus it also gets the optimal
 * focus distance, once that distance differs from the first reading kept in CameraOverlayView. Any
 * non-empty text is shown and spoken, hoverActive is set, and a ResetFlagTask in mode 1 clears it
 * 500 ms later, so callbacks in that window neither add a distance nor speak. useBlur is set at
 * the end of every callback.
 */
package vOICe.vOICe;

import android.hardware.Camera;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

// Handle Auto Focus callback
public final class AutoFocusHandler implements Camera.AutoFocusCallback {
  
  @Override
  public final void onAutoFocus(boolean success, Camera camera) {
    // Stays empty in quiet mode unless a distance is added, and nothing is shown or spoken when it
    // ends up empty.
    StringBuffer statusText = new StringBuffer();
    String statusPrefix;
    if (!The_vOICe.quietMode) {
      statusPrefix = statusText.toString();
      The_vOICe.logEvent(The_vOICe.eventSource, "Camera", "Applied autofocus", statusPrefix);
      if (success) {
        statusText.append(The_vOICe.appContext.getString(R.string.applied_autofocus));
      }
      else {
        statusText.append(The_vOICe.appContext.getString(R.string.failed_autofocus));
      }
    }
    if (!CameraOverlayView.hoverActive && The_vOICe.cameraActive &&
        success && CameraOverlayView.cp != null) {
      float distanceFactor; // internal meter to string output conversion
      int distanceInteger;
      float[] focusDistances = CameraOverlayView.focusDistances; // use scratch space
      if (CameraHolder.camera != null) {
        if (CameraOverlayView.cp != null) { 
          try {
            // The array is filled in place; if this call throws, the shared scratch array keeps
            // what an earlier callback left in it, and that value is still used below.
            CameraOverlayView.cp.getFocusDistances(focusDistances);
          } catch (Exception e) {
            Log.e("SOIC", e.getMessage(), e);
          }
        }
      }
      Log.i("SOIC", "focusDistances[1] = " + focusDistances[1]);

      // Index 1 is the optimal focus distance in meters, accepted only strictly between 0 and 100.
      // The first reading is stored, and a later differing one sets focusDistanceChanged.
      if (focusDistances[1] > 0.0f && focusDistances[1] < 100.0f) {
        if (CameraOverlayView.focusDistance == 0 ||
          CameraOverlayView.focusDistance == 0.0f) {
          CameraOverlayView.focusDistance = focusDistances[1];
        } else if (focusDistances[1] != CameraOverlayView.focusDistance) {
            CameraOverlayView.focusDistanceChanged = true;          
        }
      }
      if (CameraOverlayView.focusDistanceChanged &&
          focusDistances[1] > 0.0f && focusDistances[1] < 100.0f) {
        if (statusText.length() > 0) {
          statusText.append(", ");
        }
        if (The_vOICe.metricUnits) {
          paddingDecimals: {
            // Ten keeps tenths of a metre by truncation: 1.234 m gives 12, printed as about 1.2.
            distanceFactor = 10.0f;
            distanceInteger = (int) (focusDistances[1] * distanceFactor);
            statusText.append(Float.toString(0.1f * distanceInteger)
                + " " + The_vOICe.appContext.getString(R.string.distance_units_short_metric));
          }
        } else {
          paddingDecimals: {
            // This is feet per metre times ten, so the integer counts tenths of a foot: 1.234 m
            // gives 40, printed as about 4.0.
            distanceFactor = 32.8084f;
            distanceInteger = (int) (focusDistances[1] * distanceFactor);
            statusText.append(Float.toString(0.1f * distanceInteger)
                + " " + The_vOICe.appContext.getString(R.string.distance_units_short_feet));
          }
        }
      }
    }
    if (!CameraOverlayView.hoverActive && statusText.length() > 0) {
      The_vOICe.showStatus(statusText.toString());
      vOICeTTS.speak(TextToSpeech.QUEUE_FLUSH, statusText.toString());
      CameraOverlayView.hoverActive = true;
      // Cancelling the old timer drops any pending reset, so the 500 ms window restarts from this
      // announcement.
      if (CameraOverlayView.focusTimer != null) 
        CameraOverlayView.focusTimer.cancel();
      CameraOverlayView.focusTimer = new Timer();
      TimerTask resetTask = new ResetFlagTask(this, 1);
      try {
        CameraOverlayView.focusTimer.schedule(resetTask, 500);
      } catch (IllegalStateException e) {
        Log.e("SOIC", e.getMessage(), e);
      }
    }
    CameraOverlayView.useBlur = true;
  }
  
}
