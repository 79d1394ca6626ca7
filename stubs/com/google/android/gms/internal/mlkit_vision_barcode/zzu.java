// Stand-in for the ML Kit barcode parcel from the Play-services engine; n is the barcode's value.
package com.google.android.gms.internal.mlkit_vision_barcode;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class zzu extends AbstractSafeParcelable {
    public final String n;

    public zzu(String value) {
        this.n = value;
    }
}
