/*
 * Client for host.msc that asks for one file path to be scanned as a JPEG once the connection is
 * up, and ignores any exception from scanFile. When a scan completes it logs if the path is its
 * own, and it disconnects while still connected.
 */
package vOICe.vOICe;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient
{
	public final FrameProcessor owner;
	public final String path;
	public final String mimeType;

	public MediaScanClient(final FrameProcessor owner, final String argMediaPath)
	{
		this.owner = owner;
		this.path = argMediaPath;
		this.mimeType = "image/jpeg";
	}

	@Override
	public void onMediaScannerConnected()
	{
		try {
			owner.host.msc.scanFile(path, mimeType);
		} catch (Exception e) {
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		// Only the log depends on the path matching; the disconnect happens on any completion
		// while connected.
		if(path.equals(this.path))
			Log.i("SOIC", "Media found and scanned at " + this.path);
		if(owner.host.msc.isConnected())
			owner.host.msc.disconnect();
	}
}
