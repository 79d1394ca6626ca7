// Stand-in for the ML Kit BarcodeScannerOptions: the mask of barcode formats to look for, and one flag.
package barcodes;

import java.util.concurrent.Executor;

public final class BarcodeOptions {
    public final int formats;
    public final boolean flag;

    public BarcodeOptions(int formats, boolean flag, Executor executor) {
        this.formats = formats;
        this.flag = flag;
    }
}
