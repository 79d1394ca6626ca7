// Stand-in for the ML Kit OCR parcel of one text block.
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.graphics.Rect;

import java.util.List;

public final class zzse {
    public String m;
    public Rect n;
    public List o;
    public String p;
    /** The parcels of its lines. */
    public List q;
}
