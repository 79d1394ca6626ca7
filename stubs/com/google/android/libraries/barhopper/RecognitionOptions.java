// Stand-in for the Barhopper recognition options: the barcode formats to look for, and whether barcodes that can't be decoded are reported too.
package com.google.android.libraries.barhopper;

public final class RecognitionOptions {
    public int formats;
    public boolean outputUnrecognizedBarcodes;

    public void setBarcodeFormats(int formats) {
        this.formats = formats;
    }

    public void setOutputUnrecognizedBarcodes(boolean outputUnrecognizedBarcodes) {
        this.outputUnrecognizedBarcodes = outputUnrecognizedBarcodes;
    }
}
