// Stand-in for the ML Kit OCR parcel of a whole recognition result.
package com.google.android.gms.internal.mlkit_vision_text_common;

import java.util.List;

public final class zzsg {
    /** The parcels of its text blocks. */
    public List n;
}
