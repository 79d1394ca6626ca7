// Stand-in for the ML Kit OCR parcel of one line.
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.graphics.Rect;

import java.util.List;

public final class zzsc {
    public String m;
    public Rect n;
    public List o;
    public String p;
    /** The parcels of its words. */
    public List s;
}
