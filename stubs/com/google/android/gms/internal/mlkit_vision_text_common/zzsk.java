// Stand-in for the ML Kit OCR parcel of one symbol.
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.graphics.Rect;

import java.util.List;

public final class zzsk {
    public String m;
    public Rect n;
    public List o;
}
