/*
 * Handles a text recognition result by walking each block, line and element and appending every
 * word, plus a space, to host.labelName. Slashes, backslashes and underscores are set apart from
 * the words around them. When textPanning is on, the horizontal position of the block also sets
 * host.brightness. Text that is not empty is queued for speech and display and sets
 * previewStarted, while empty text clears previewStarted and textCooldown. Success and failure
 * both end by clearing textDetectionRunning.
 */
package vOICe.vOICe;

import android.graphics.Point;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Collections;
import java.util.List;

public final class TextResultListener implements OnFailureListener, OnSuccessListener
{
	public final DetectionTask task;

	public TextResultListener(final DetectionTask task)
	{
		this.task = task;
	}

	@Override
	public void onSuccess(Object result)
	{
		final text.TextResult recognizedText = (text.TextResult)result;
		String textLabel;
		List lineElements;
		float coordX;
		int cornerCount;
		// detectedObjects holds an unmodifiable view of the blocks, and labelIndex becomes the
		// block count.
		task.owner.host.detectedObjects = Collections.unmodifiableList(recognizedText.blocks);
		task.owner.host.labelIndex = task.owner.host.detectedObjects.size();
		for(text.Paragraph block: (List<text.Paragraph>)task.owner.host.detectedObjects)
		{
			for(text.Line line: (List<text.Line>)block.lines)
			{
				synchronized(line)
				{
					// The element list is read while holding the line's lock.
					lineElements = line.elements;
				}
				for(text.Block element: (List<text.Block>)lineElements)
				{
					textLabel = element.text;
					if(textLabel == null)
						textLabel = "";
					/* Keep path separators and underscores apart from words, spoken by name if enabled */
					if(The_vOICe.speakSymbolNames)
						textLabel = textLabel.replace("/", " slash ").replace("\\", " backslash ").replace("_", " underscore ");
					else
						textLabel = textLabel.replace("/", " / ").replace("\\", " \\ ").replace("_", " _ ");
					// Splitting on a single space turns each extra space in a run into an empty
					// token, and each such token adds a lone space.
					String[] splitLabels = textLabel.split(" ");
					for(int n = 0; n < splitLabels.length; n++)
					{
						// Words shorter than 32 characters are kept, and every token is followed
						// by a space, so text in labelName always ends with one.
						if(splitLabels[n].length() < 32)
						{
							/* Append label with trailing space */
							task.owner.host.labelName += splitLabels[n] + " ";
						}
						else
						{
							/* Overlong words are replaced by an ellipsis */
							task.owner.host.labelName += " ... ";
						}
					}
				}
			}
			/* Approximate the horizontal text position by the mean x of all line corners of the block */
			cornerCount = 0;
			coordX = 0.0f;
			for(text.Line line: (List<text.Line>)block.lines)
			{
				Point[] corners = line.corners;
				for(int k = 0; k < corners.length; k++)
				{
					// Every corner of every line in the block adds to the sum, and the mean is
					// taken only below, when panning is on.
					coordX += 1.0 * corners[k].x;
					cornerCount++;
				}
			}
			if(cornerCount > 0 && The_vOICe.textPanning != 0)
			{
				// The mean is clamped to 0..scaledWidth and mapped to -1..1: with width 320, a
				// mean of 240 gives 0.75 and then 0.5. Each block overwrites brightness, so the
				// last block that has corners sets the value.
				coordX /= cornerCount;
				if(coordX < 0) coordX = 0;
				if(coordX > CameraOverlayView.scaledWidth) coordX = CameraOverlayView.scaledWidth;
				coordX /= CameraOverlayView.scaledWidth;
				task.owner.host.brightness = 2 * (coordX - 0.5f);
			}
		}
		if(task.owner.host.labelName.length() > 0)
		{
			// The "++" suffix shows that previewStarted was already set by an earlier result.
			Log.i("SOIC", "OCR: " + task.owner.host.labelName + " [" + task.owner.host.brightness + "]" + (CameraOverlayView.previewStarted ? "++" : ""));
			CameraOverlayView.previewStarted = true;
			if(!The_vOICe.keepGrayLevel) task.owner.host.grayLevel = 5;
			StringBuilder entry = new StringBuilder();
			entry.append((task.owner.host.speechBuffer.length() > 0) ? " " : "");
			UiUtil.appendString(task.owner.host.context, R.string.text, entry, ": ");
			task.owner.host.speechBuffer.append(entry.append(task.owner.host.labelName).toString());
			task.owner.host.textBuffer.append(((task.owner.host.textBuffer.length() > 0) ? " " : "") + task.owner.host.labelName);
		}
		else
		{
			// With no text, previewStarted and the text cooldown are cleared.
			CameraOverlayView.previewStarted = false;
			CameraOverlayView.textCooldown = false;
		}
		// updateScaledBitmap receives the previewStarted value that was just set.
		task.owner.host.updateScaledBitmap(CameraOverlayView.previewStarted);
		task.owner.host.textDetectionRunning = false;
	}

	@Override
	public void onFailure(Exception e) {
			// Failure only clears the running flag; labelName and the text cooldown are left as
			// they are.
			task.owner.host.textDetectionRunning = false;
	}

}
