// Stand-in for the ML Kit BarcodeScanner client interface.
package com.google.mlkit.vision.barcode;

import java.io.Closeable;

/**
 * Declares no process method, unlike ML Kit's interface; callers use BarcodeScannerImpl.process.
 */
public interface BarcodeScanner extends Closeable {
    @Override
    void close();
}
