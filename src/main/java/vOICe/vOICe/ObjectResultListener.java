/*
 * Handles the result of an image labeling task. It sorts the labels with ScoreComparator and looks
 * up each one's words in host.labelList. It then appends them to labelText, which DetectionTask
 * clears first, and queues any text for speech and display. Success and failure both end by
 * clearing labelDetectionRunning.
 */
package vOICe.vOICe;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Collections;
import java.util.List;

/**
 * Builds labelText from at most two labels, highest score first, each followed by its score.
 */
public final class ObjectResultListener implements OnFailureListener, OnSuccessListener
{
	public final DetectionTask task;

	public ObjectResultListener(final DetectionTask task)
	{
		this.task = task;
	}

	@Override
	public void onSuccess(Object result)
	{
		final List labels = (List)result;
		// labelScore is reused to hold the number of labels and serves as the loop bound.
		this.task.owner.host.labelScore = labels.size();
		// The sort works in place, so it reorders the list that the task delivered.
		Collections.sort(labels, new ScoreComparator());
		boolean shouldStop = false;
		int maxLabels = 2;
		int numLabels = 0;
		int newWords = 0;
		for(int n = 0; n < this.task.owner.host.labelScore; n++)
		{
			final app.label.ImageLabel label = (app.label.ImageLabel)labels.get(n);
			if(label != null && numLabels < maxLabels)
			{
				// The separator is added only before a later label that also passes the 0.2
				// threshold; labels at or below 0.2 add nothing and do not count toward maxLabels.
				if(numLabels > 0 && label.confidence > 0.2f)
				{
					this.task.owner.host.labelText += " ";
				}
				float labelScore = label.confidence;
				if(labelScore > 0.2f && !shouldStop)
				{
					// Each labelList row holds tab-separated columns, and The_vOICe.labelColumn
					// picks the column that supplies the words; label.index must name an existing
					// row.
					final String str = (String)this.task.owner.host.labelList.get(label.index);
					final String alternates[] = str.split("\\t+"); /* split into tab-separated columns */
					final String words = alternates[The_vOICe.labelColumn];
					if(!shouldStop)
					{
						/* stop after a label of more than one word */
						newWords = words.split(" {1,}").length - 1;
						shouldStop = shouldStop || (newWords > 0);
					}
					// The score is appended as " ." plus the rounded percentage: confidence 0.876
					// gives 87.6 + 0.5, so "coffee mug .88".
					this.task.owner.host.labelText += (words + " ." + (int)(100.0f * labelScore + 0.5));
					numLabels++;
				}
			}
			if(shouldStop)
			{
				break;
			}
		}
		if (this.task.owner.host.labelText.length() > 0)
		{
			Log.i("SOIC", "Detected: " + this.task.owner.host.labelText);
		}
		// speechBuffer always gets a leading space, while textBuffer gets one only when it already
		// holds text.
		if(this.task.owner.host.labelText.length() > 0)
		{
			this.task.owner.host.speechBuffer.append(" " + this.task.owner.host.labelText);
			this.task.owner.host.textBuffer.append(((this.task.owner.host.textBuffer.length() > 0) ? " " : "") + this.task.owner.host.labelText);
		}
		else
		{
			// When no label passes, the label cooldown is cleared.
			CameraOverlayView.labelCooldown = false;
		}
		this.task.owner.host.updateLabelBitmap();
		this.task.owner.host.labelDetectionRunning = false;
	}

	@Override
	public void onFailure(Exception e)
	{
		Log.e("SOIC", "Object detection failed " + e);
		// Failure logs the exception and clears the running flag, leaving labelText and the label
		// cooldown as they are.
		this.task.owner.host.labelDetectionRunning = false;
	}

}
