// Stand-in for the ML Kit base class of the bundled barcode engine wrapper.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public abstract class zzbk {
}
