// Stand-in for the ML Kit step after a barcode scan of a width x height image; it passes the barcodes on unchanged.
package com.google.mlkit.vision.barcode.internal;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public final class BarcodeScanContinuation implements SuccessContinuation {
    public BarcodeScanContinuation(BarcodeScannerImpl scanner, int width, int height) {
    }

    @Override
    public Task then(Object barcodes) {
        Task task = new Task();
        task.setResult(barcodes);
        return task;
    }
}
