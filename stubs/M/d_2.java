// Stand-in for the ML Kit step after a barcode scan of a width x height image; it passes the barcodes on unchanged.
package M;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

public final class d_2 implements SuccessContinuation {
    public d_2(BarcodeScannerImpl scanner, int width, int height) {
    }

    @Override
    public Task then(Object barcodes) {
        Task task = new Task();
        task.setResult(barcodes);
        return task;
    }
}
