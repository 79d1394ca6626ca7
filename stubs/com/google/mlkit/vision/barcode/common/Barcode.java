// Stand-in for the ML Kit Barcode: one barcode found in an image, reached through its source.
package com.google.mlkit.vision.barcode.common;

import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

/**
 * Offers no getters, unlike ML Kit's Barcode, which exposes getRawValue and the rest.
 */
public final class Barcode {
    public final BarcodeSource a;

    public Barcode(BarcodeSource source) {
        this.a = source;
    }
}
