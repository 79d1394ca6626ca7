// Stand-in for the ML Kit BarcodeScannerOptions: the mask of barcode formats to look for, and whether all potential barcodes are returned, even those that can't be decoded.
package barcodes;

import java.util.concurrent.Executor;

public final class BarcodeOptions {
    public final int formats;
    public final boolean allPotentialBarcodesEnabled;

    /**
     * Drops the executor, which ML Kit's options keep.
     */
    public BarcodeOptions(int formats, boolean allPotentialBarcodesEnabled, Executor executor) {
        this.formats = formats;
        this.allPotentialBarcodesEnabled = allPotentialBarcodesEnabled;
    }
}
