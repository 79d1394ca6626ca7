// Stand-in for the ML Kit barcode scanner client; no barcode engine is in this build yet, so each run fails saying so.
package com.google.mlkit.vision.barcode.internal;

import barcodes.BarcodeOptions;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;

import image.InputImage;

public final class BarcodeScannerImpl implements I.a {
    public BarcodeScannerImpl(BarcodeOptions options) {
    }

    /** process: a task that gets the list of barcodes (K.a) in the image. */
    public Task b(InputImage image) {
        Task task = new Task();
        task.setException(new MlKitException("No barcode engine is available"));
        return task;
    }

    @Override
    public void close() {
    }
}
