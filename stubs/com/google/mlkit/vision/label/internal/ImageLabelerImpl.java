// Stand-in for the ML Kit image labeler client: runs its labeling task (loaded first) on the given executor.
package com.google.mlkit.vision.label.internal;

import app.label.LabelDetector;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.sdkinternal.MLTask;

import image.InputImage;

import java.util.concurrent.Executor;

public final class ImageLabelerImpl implements LabelDetector {
    private final MLTask task;
    private final Executor executor;

    public ImageLabelerImpl(MLTask task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }

    /** A task that gets the list of ImageLabels of the image. */
    public Task process(InputImage image) {
        Task result = new Task();
        executor.execute(() -> {
            try {
                task.load();
                result.setResult(task.run(image));
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result;
    }

    @Override
    public void close() {
        executor.execute(task::release);
    }
}
