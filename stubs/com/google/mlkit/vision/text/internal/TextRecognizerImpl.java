// Stand-in for the ML Kit text recognizer client; no text engine is in this build yet, so each run fails saying so.
package com.google.mlkit.vision.text.internal;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;

import image.InputImage;

import text.TextRecognizer;

import textrecognizer.RecognizerOptions;

public final class TextRecognizerImpl implements TextRecognizer {
    public TextRecognizerImpl(RecognizerOptions options) {
    }

    /** process: a task that gets the TextResult of the image. */
    public Task b(InputImage image) {
        Task task = new Task();
        task.setException(new MlKitException("No text recognition engine is available"));
        return task;
    }

    @Override
    public void close() {
    }
}
