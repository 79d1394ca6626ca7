// Stand-in for the ML Kit barcode parcel from the bundled engine; o is the barcode's value.
package com.google.android.gms.internal.mlkit_vision_barcode;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class zzvj extends AbstractSafeParcelable {
    public final String o;

    public zzvj(String value) {
        this.o = value;
    }
}
