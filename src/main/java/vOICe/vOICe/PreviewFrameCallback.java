package vOICe.vOICe;

import android.hardware.Camera;
import android.util.Log;

// Callback handler to get preview frames from camera
public final class PreviewFrameCallback implements Camera.PreviewCallback {
  
  public final CameraOverlayView manager;
	
	public PreviewFrameCallback(CameraOverlayView manager) {
      this.manager = manager;
	}

	@Override
	public final void onPreviewFrame(byte[] frame, Camera camera) {
	  // copyingFrame is a re-entry guard, so a frame arriving mid-copy is dropped. It is
	  // cleared at the end even after errors.
	  if (manager.copyingFrame)
	    return;
      manager.copyingFrame = true;
	  try {
		long currentTime = CameraOverlayView.lastFrameTime = System.currentTimeMillis();
		// Copies at most one frame per PREVIEW_INTERVAL_MS, and only while sizeReady is false; the first
		// frame of a new preview size is copied at once, as the loop converts at the new size. The
		// buffer is reallocated only when the frame length changes.
		if (!manager.sizeReady && (currentTime - CameraOverlayView.frameStartTime > CameraOverlayView.PREVIEW_INTERVAL_MS
		    || manager.frameData != null && manager.frameData.length != frame.length)) {
		  CameraOverlayView.frameStartTime = CameraOverlayView.lastFrameTime;
		  if (manager.frameData == null ||
		      manager.frameData.length != frame.length) {
            manager.frameData = new byte[frame.length];
		  }
		  System.arraycopy(frame, 0, manager.frameData, 0, frame.length);
		}
	  } catch (OutOfMemoryError e) {
		The_vOICe.reportError("Out of memory! OM5b");
		Log.e("SOIC", e.getMessage(), e);
	  } catch (Exception e) {
		Log.e("SOIC", e.getMessage(), e);
	  }
	  // Set even when no frame was copied.
	  manager.previewReady = true;
	  manager.copyingFrame = false;
	}
	
}
