/*
 * Runnable that performs one detection pass on the current frame, with kind choosing the branch: 0
 * finds faces, 1 reads text, 2 scans barcodes and any other value labels the image. Each branch
 * first fills its own fixed-size bitmap held in CameraOverlayView, either by scaling
 * host.decodedBitmap when The_vOICe.bitmapSource is set or by copying a host pixel array. Face
 * detection runs and speaks its result right here. The other three branches submit the image to a
 * recognizer and hand the task result to TextResultListener, BarcodeResultListener or
 * ObjectResultListener, which clear the matching running flag on host. Exceptions are logged with
 * a short prefix naming the branch.
 */
package vOICe.vOICe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.internal.BarcodeScanContinuation;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;
import com.google.mlkit.vision.text.internal.TextRecognizerImpl;


public final class DetectionTask implements Runnable
{
	/**
	 * Selects the branch of run(): 0 faces, 1 text, 2 barcodes, and any other value labels.
	 */
	public final int kind;
	/**
	 * Gives access to host, whose fields are read and written both by this task and by the result
	 * listeners.
	 */
	public final FrameProcessor owner;

	public DetectionTask(final FrameProcessor owner, final int id)
	{
		this.kind = id;
		this.owner = owner;
	}

	@Override
	public void run()
	{
		switch(this.kind)
		{
		case 0:
			try {
				Thread.currentThread().setName("vOICeFaceDetection");
				/*
				 * Scale the source bitmap to the detector size, or else
				 * copy in the current pixels.
				 */
				if(The_vOICe.bitmapSource != null && owner.host.decodedBitmap != null)
				{
					// The old bitmap is recycled before the field is replaced so that its pixel
					// memory is freed. In the other branch the existing bitmap is reused, so it
					// must already be processWidth by processHeight to take blurPixels.
					CameraOverlayView.blackBitmap.recycle(); /* free the previous bitmap */
					CameraOverlayView.blackBitmap = Bitmap.createScaledBitmap(owner.host.decodedBitmap, CameraOverlayView.processWidth, CameraOverlayView.processHeight, false);
				}
				else
				{
					CameraOverlayView.blackBitmap.setPixels(owner.host.blurPixels, 0, CameraOverlayView.processWidth, 0, 0, CameraOverlayView.processWidth, CameraOverlayView.processHeight);
				}
				// findFaces fills host.faces and returns how many faces were found.
				owner.host.faceCount = owner.host.faceDetector.findFaces(CameraOverlayView.blackBitmap, owner.host.faces);
				if(owner.host.faceCount > 0)
				{
					// cameraReleased is true when at least one face is found and false otherwise,
					// and updateFrameSize receives it in either case.
					CameraOverlayView.cameraReleased = true;
					if(owner.host.faceCount != 1)
					{
						// With several faces only the count is spoken; position guidance is given
						// just for a single face.
						vOICeTTS.speak(4, owner.host.faceCount + " " + owner.host.context.getString(R.string.faces));
						Log.i("SOIC", "Detected " + owner.host.faceCount + " face(s)");
					}
					else
					{
						owner.host.currentFace = owner.host.faces[0];
						owner.host.currentFace.getMidPoint(owner.host.focusPoint);
						owner.host.eyesDistance = owner.host.currentFace.eyesDistance();
						// A face counts as too close when five eye distances exceed the frame
						// height; with processHeight 240 that means eyesDistance above 48.
						boolean closeUp = 5.0 * owner.host.eyesDistance > CameraOverlayView.processHeight;
						StringBuffer spokenMessage = new StringBuffer();
						// The frame is cut at 3/8 and 5/8 of its width using integer math, so
						// processWidth 320 gives bounds 120 and 200. A midpoint x of 100 without
						// mirroring appends far_right, and mirroring swaps the two sides.
						if(owner.host.focusPoint.x <= CameraOverlayView.processWidth * 3 / 8)
							spokenMessage.append(" " + (The_vOICe.mirrored ? owner.host.context.getString(R.string.far_left) : owner.host.context.getString(R.string.far_right)));
						if(owner.host.focusPoint.x >= CameraOverlayView.processWidth * 5 / 8)
							spokenMessage.append(" " + (The_vOICe.mirrored ? owner.host.context.getString(R.string.far_right) : owner.host.context.getString(R.string.far_left))); /* mirror image gives inverted left-right check */
						// The vertical test shifts the midpoint down by 0.35 eye distances: y 80
						// with eyesDistance 40 gives 94, which is above the 3/8 bound of 90 for
						// height 240, so far_up is not added.
						if(owner.host.focusPoint.y + 0.35 * owner.host.eyesDistance <= CameraOverlayView.processHeight * 3 / 8)
							spokenMessage.append(" " + owner.host.context.getString(R.string.far_up));
						if(owner.host.focusPoint.y + 0.35 * owner.host.eyesDistance >= CameraOverlayView.processHeight * 5 / 8)
							spokenMessage.append(" " + owner.host.context.getString(R.string.far_down));
						// Centered needs the point strictly inside both middle bands, so a point
						// lying exactly on a bound gets an edge word and not centered.
						if(owner.host.focusPoint.x > CameraOverlayView.processWidth * 3 / 8 && owner.host.focusPoint.x < CameraOverlayView.processWidth * 5 / 8 && owner.host.focusPoint.y + 0.35 * owner.host.eyesDistance > CameraOverlayView.processHeight * 3 / 8 && owner.host.focusPoint.y + 0.35 * owner.host.eyesDistance < CameraOverlayView.processHeight * 5 / 8)
							spokenMessage.append(" " + owner.host.context.getString(R.string.centered));
						if(closeUp)
							spokenMessage.append(" " + owner.host.context.getString(R.string.tooclose));
						vOICeTTS.speak(4, owner.host.context.getString(R.string.face) + spokenMessage);
						Log.i("SOIC", "Detected " + owner.host.faceCount + " face(s)");
					}
				}
				else
				{
					CameraOverlayView.cameraReleased = false;
				}
				CameraOverlayView.updateFrameSize(CameraOverlayView.cameraReleased);
				// The flag is cleared both here and in the catch, so a failed detection does not
				// leave it set.
				owner.host.detectingFaces = false;
			} catch (Exception e) {
				owner.host.detectingFaces = false;
				DebugLog.Logger.logError(e, new StringBuilder("FDT: "), "SOIC", e);
			}
			break;
		case 1:
			try
			{
				Thread.currentThread().setName("vOICeTextDetectionGGL");
				// Both fields are reset before recognition because TextResultListener appends to
				// labelName and overwrites labelIndex.
				owner.host.labelName = "";
				owner.host.labelIndex = 0;
				/*
				 * Scale the source bitmap to the recognizer size, or else
				 * copy in the current pixels.
				 */
				if(The_vOICe.bitmapSource != null && owner.host.decodedBitmap != null)
				{
					CameraOverlayView.scaledBitmap.recycle(); /* free the previous bitmap */
					CameraOverlayView.scaledBitmap = Bitmap.createScaledBitmap(owner.host.decodedBitmap, CameraOverlayView.scaledWidth, CameraOverlayView.scaledHeight, false);
				}
				else
				{
					CameraOverlayView.scaledBitmap.setPixels(owner.host.scaledPixels, 0, CameraOverlayView.scaledWidth, 0, 0, CameraOverlayView.scaledWidth, CameraOverlayView.scaledHeight);
				}
				if(The_vOICe.cropTextRegion && The_vOICe.textRegionSet)
				{
					/* Black out everything outside the selected text region */
					int left = ((CameraOverlayView.scaledWidth - 1) * The_vOICe.textRegion.left) / (CameraOverlayView.viewWidth - 1);
					int top = ((CameraOverlayView.scaledHeight - 1) * The_vOICe.textRegion.top) / (CameraOverlayView.viewHeight - 1);
					int right = ((CameraOverlayView.scaledWidth - 1) * The_vOICe.textRegion.right) / (CameraOverlayView.viewWidth - 1);
					int bottom = ((CameraOverlayView.scaledHeight - 1) * The_vOICe.textRegion.bottom) / (CameraOverlayView.viewHeight - 1);
					// Black bands are painted above top, below bottom, left of left and right of
					// right, so that only the chosen rectangle stays visible to the recognizer.
					Rect topBand = new Rect(0, 0, CameraOverlayView.viewWidth - 1, top);
					Rect bottomBand = new Rect(0, bottom, CameraOverlayView.viewWidth - 1, CameraOverlayView.viewHeight - 1);
					Rect leftBand = new Rect(0, 0, left, CameraOverlayView.viewHeight - 1);
					Rect rightBand = new Rect(right, 0, CameraOverlayView.viewWidth - 1, CameraOverlayView.viewHeight - 1);
					Canvas maskCanvas = new Canvas(CameraOverlayView.scaledBitmap);
					// The shared textPaint is left opaque black after this step.
					CameraOverlayView.textPaint.setARGB(255, 0, 0, 0);
					maskCanvas.drawRect(topBand, CameraOverlayView.textPaint);
					maskCanvas.drawRect(bottomBand, CameraOverlayView.textPaint);
					maskCanvas.drawRect(leftBand, CameraOverlayView.textPaint);
					maskCanvas.drawRect(rightBand, CameraOverlayView.textPaint);
				}
				// The text image is passed with rotation 0, while the labeling branch passes
				// The_vOICe.imageRotation.
				image.InputImage previewInputImage = image.InputImage.fromBitmap(CameraOverlayView.scaledBitmap, 0);
				Task textTask = ((TextRecognizerImpl)owner.host.recognizer).process(previewInputImage);
				// A separate listener is registered for success and for failure, and both paths
				// clear textDetectionRunning.
				textTask.addOnSuccessListener(new TextResultListener(this));
				textTask.addOnFailureListener(new TextResultListener(this));
			}
			catch (Exception e)
			{
				DebugLog.Logger.logError(e, new StringBuilder("TDT: "), "SOIC", e);
			}
			break;
		case 2:
			try {
				Thread.currentThread().setName("vOICeBarcodeDetection");
				// Both fields are reset before the scan because BarcodeResultListener appends to
				// objectName and overwrites labelCount.
				owner.host.objectName = "";
				owner.host.labelCount = 0;
				/*
				 * Scale the source bitmap to the scanner size, or else
				 * copy in the current pixels.
				 */
				if(The_vOICe.bitmapSource != null && owner.host.decodedBitmap != null)
				{
					CameraOverlayView.vgaBitmap.recycle(); /* free the previous bitmap */
					CameraOverlayView.vgaBitmap = Bitmap.createScaledBitmap(owner.host.decodedBitmap, CameraOverlayView.vgaWidth, CameraOverlayView.vgaHeight, false);
				}
				else
				{
					CameraOverlayView.vgaBitmap.setPixels(owner.host.vgaPixels, 0, CameraOverlayView.vgaWidth, 0, 0, CameraOverlayView.vgaWidth, CameraOverlayView.vgaHeight);
				}
				image.InputImage previewInputImage = image.InputImage.fromBitmap(CameraOverlayView.vgaBitmap, 0);
				BarcodeScannerImpl scanner = (BarcodeScannerImpl)owner.host.visionClient;
				// The scan result goes through a BarcodeScanContinuation, built with the image
				// width and height, before the listeners receive it.
				Task barcodeTask = scanner.process(previewInputImage).onSuccessTask(new BarcodeScanContinuation(scanner, previewInputImage.width, previewInputImage.height));
				barcodeTask.addOnSuccessListener(new BarcodeResultListener(this));
				barcodeTask.addOnFailureListener(new BarcodeResultListener(this));
			} catch (Exception e) {
				DebugLog.Logger.logError(e, new StringBuilder("BDT: "), "SOIC", e);
			}
			break;
		default:
			try {
				Thread.currentThread().setName("vOICeCustomDetection");
				// Cleared here because ObjectResultListener appends to labelText.
				owner.host.labelText = "";
				/*
				 * Scale the source bitmap to the labeler size, or else
				 * copy in the current pixels.
				 */
				if(The_vOICe.bitmapSource != null && owner.host.decodedBitmap != null)
				{
					CameraOverlayView.labelBitmap.recycle(); /* free the previous bitmap */
					CameraOverlayView.labelBitmap = Bitmap.createScaledBitmap(owner.host.decodedBitmap, CameraOverlayView.labelWidth, CameraOverlayView.labelHeight, false);
				}
				else
				{
					CameraOverlayView.labelBitmap.setPixels(owner.host.labelPixels, 0, CameraOverlayView.labelWidth, 0, 0, CameraOverlayView.labelWidth, CameraOverlayView.labelHeight);
				}
				// Unlike the text and barcode images, the label image carries
				// The_vOICe.imageRotation.
				image.InputImage smallInputImage = image.InputImage.fromBitmap(CameraOverlayView.labelBitmap, The_vOICe.imageRotation);
				Task labelTask = owner.host.imageLabeler.process(smallInputImage);
				labelTask.addOnSuccessListener(new ObjectResultListener(this));
				labelTask.addOnFailureListener(new ObjectResultListener(this));
			} catch (Exception e) {
				DebugLog.Logger.logError(e, new StringBuilder("CDT: "), "SOIC", e);
			}
			break;
		}
	}
}
