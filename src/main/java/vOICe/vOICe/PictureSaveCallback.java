package vOICe.vOICe;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the picture bytes to vOICe_<millis>.jpg, then requests a media scan and logs the preview
 * size.
 */
public final class PictureSaveCallback implements Camera.PictureCallback {

  public final CameraOverlayView manager;

  public PictureSaveCallback(CameraOverlayView manager) {
    this.manager = manager;
  }
  
  @Override
  public final void onPictureTaken(byte[] bytes, Camera camera) {
    StringBuffer fileName = new StringBuffer(40);
    String fileString;
    fileName.append("vOICe_");
    fileName.append(Long.toString(System.currentTimeMillis()));
    fileName.append(".jpg");
    fileString = fileName.toString();
    try {
      FileOutputStream os;
      if (The_vOICe.saveToSdCard) {
        // If createOutputFile returns null, the file is written under saveDirectory instead.
        File f = CameraOverlayView.getPictureFile(fileString);
        if (f != null) {
          os = new FileOutputStream(f);
          // picturePath holds the path that the later scanFile call receives.
          CameraOverlayView.picturePath = f.getPath();
        } else {
          CameraOverlayView.picturePath = The_vOICe.saveDirectory + "/" + fileString;
          os = new FileOutputStream(CameraOverlayView.picturePath);
        }
      } else {
        CameraOverlayView.picturePath = "/data/data/vOICe.vOICe/files/" + fileString;
        os = manager.context.openFileOutput(fileString, Context.MODE_PRIVATE);
      }
      try {
        os.write(bytes);
        os.flush();
      } finally {
        os.close();
      }
    } catch (OutOfMemoryError e) {
      The_vOICe.reportError("Out of memory! OM7a");
      Log.e("SOIC", e.getMessage(), e);
    } catch (Exception e) {
      Log.e("SOIC", e.getMessage(), e);
    }
    // Runs even when writing failed, with whatever path picturePath was given before the failure.
    The_vOICe.scanFile(CameraOverlayView.picturePath, "");
    String previewSize = The_vOICe.cameraPreviewWidth + "x" + The_vOICe.cameraPreviewHeight;
    The_vOICe.logEvent(The_vOICe.eventSource, "Camera", "Took picture", previewSize);
    // Cleared after every picture, whether it was saved or not; the frame loop waits for it.
    manager.snapshotPending = false;
  }
  
}
