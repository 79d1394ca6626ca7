// Stand-in for the ML Kit barcode source: the parcel a barcode came from, and which kind it is (0 = zzvj, else zzu).
package com.google.mlkit.vision.barcode.common.internal;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class BarcodeSource {
    public final int a;
    public final AbstractSafeParcelable b;

    public BarcodeSource(int kind, AbstractSafeParcelable parcel) {
        this.a = kind;
        this.b = parcel;
    }
}
