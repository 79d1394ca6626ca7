/*
 * Receives the outcome of a barcode scan started by DetectionTask and writes it into the owning
 * FrameProcessor's host state. On success it joins the decoded values into objectName, which
 * DetectionTask clears before each scan. If any text results, it is queued in the speech and text
 * buffers. Success and failure both end by clearing barcodeDetectionRunning.
 */
package vOICe.vOICe;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.mlkit_vision_barcode.zzu;
import com.google.android.gms.internal.mlkit_vision_barcode.zzvj;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

import java.util.List;

public final class BarcodeResultListener implements OnFailureListener, OnSuccessListener
{
	public final DetectionTask task;

	public BarcodeResultListener(final DetectionTask task)
	{
		this.task = task;
	}

	@Override
	public void onSuccess(Object result)
	{
		final List barcodes = (List)result;
		// labelCount is reused to hold the number of barcodes, and the loop bound reads it on each
		// pass.
		this.task.owner.host.labelCount = barcodes.size();
		for(int n = 0; n < this.task.owner.host.labelCount; n++)
		{
			Barcode barcode = (Barcode)barcodes.get(n);
			// A null entry adds nothing to objectName.
			if(barcode != null)
			{
				BarcodeSource source = (BarcodeSource)barcode.a;
				AbstractSafeParcelable parcel = source.b;
				String value;
				/* The value field depends on which parcel type backs the barcode */
				switch(source.a)
				{
				case 0:
					value = ((zzvj)parcel).o;
					break;
				default:
					value = ((zzu)parcel).n;
					break;
				}
				this.task.owner.host.objectName += value;
				// A space follows every value except the one at the last index, so values "A",
				// "B", "C" give objectName "A B C".
				if(n < this.task.owner.host.labelCount - 1) this.task.owner.host.objectName += " ";
			}
		}
		// Only a non-empty result notifies, resets grayLevel and logs. Otherwise the barcode
		// cooldown is cleared.
		if(this.task.owner.host.objectName.length() > 0)
		{
			The_vOICe.notifyBarcode();
			if(!The_vOICe.keepGrayLevel) this.task.owner.host.grayLevel = 5;
			StringBuilder entry = new StringBuilder();
			// speechBuffer gets a leading space only when it already holds text, then the barcode
			// string resource and the values, while textBuffer gets just the values.
			entry.append((this.task.owner.host.speechBuffer.length() > 0) ? " " : "");
			UiUtil.appendString(this.task.owner.host.context, R.string.barcode, entry, ": ");
			this.task.owner.host.speechBuffer.append(entry.append(this.task.owner.host.objectName).toString());
			this.task.owner.host.textBuffer.append(((this.task.owner.host.textBuffer.length() > 0) ? " " : "") + this.task.owner.host.objectName);
		}
		else
		{
			CameraOverlayView.barcodeCooldown = false;
		}
		// Runs on both branches, after the buffers have been filled.
		this.task.owner.host.updateVgaBitmap();
		this.task.owner.host.barcodeDetectionRunning = false;
	}

	@Override
	public void onFailure(Exception e) {
			// Failure only clears the running flag; the buffers and the barcode cooldown are left
			// as they are.
			this.task.owner.host.barcodeDetectionRunning = false;
	}

}
