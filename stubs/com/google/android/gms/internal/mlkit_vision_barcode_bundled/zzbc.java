// Stand-in for the ML Kit bundled barcode scanner options: the format mask and whether all potential barcodes are returned.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class zzbc {
    public int m;
    public boolean n;
}
