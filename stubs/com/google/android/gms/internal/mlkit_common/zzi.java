// Stand-in for the ML Kit read option passed when a model is opened from a content URI.
package com.google.android.gms.internal.mlkit_common;

public final class zzi {
    public static final zzi c = new zzi();

    private zzi() {}
}
