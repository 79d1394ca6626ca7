// Stand-in for the ML Kit frame size handed to the bundled barcode engine.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class zzbu {
    public int n;
    public int o;
}
