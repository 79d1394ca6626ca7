// Stand-in for the native Barhopper barcode engine, which can't be had; it says so instead of decoding.
package com.google.android.libraries.barhopper;

import barcodedata.DecodeResult;

import java.nio.ByteBuffer;

public final class BarhopperV3 {
    public DecodeResult b(int width, int height, ByteBuffer image, RecognitionOptions options) {
        throw new UnsupportedOperationException("The native barcode engine is not available");
    }

    public DecodeResult c(int width, int height, byte[] image, RecognitionOptions options) {
        throw new UnsupportedOperationException("The native barcode engine is not available");
    }
}
