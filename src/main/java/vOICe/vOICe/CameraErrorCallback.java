/*
 * Logs a camera error from the Android Camera API, naming the two known codes, and then tries to
 * recover by releasing the camera through CameraHolder and opening it again.
 */
package vOICe.vOICe;

import android.hardware.Camera;
import android.util.Log;

public final class CameraErrorCallback implements Camera.ErrorCallback
{
	@Override
	public final void onError(int error, Camera camera)
	{
		switch(error)
		{
		case Camera.CAMERA_ERROR_SERVER_DIED:
			Log.e("SOIC", "Camera error: " + error + " (CAMERA_ERROR_SERVER_DIED)");
			break;
		case Camera.CAMERA_ERROR_UNKNOWN:
			Log.e("SOIC", "Camera error: " + error + " (CAMERA_ERROR_UNKNOWN)");
			break;
		default:
			Log.e("SOIC", "Camera error: " + error);
			break;
		}
		Log.i("SOIC", "Attempting recovery by releasing and reconnecting camera...");
		CameraHolder.releaseCamera("(requested state)");
		CameraHolder.openCamera("(requested state)");
	}
}
