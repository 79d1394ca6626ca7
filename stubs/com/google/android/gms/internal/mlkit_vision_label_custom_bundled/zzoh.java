// Stand-in for the ML Kit telemetry record of a model: source, hash, type, size and manifest flag.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzoh {
    public Object a;
    public Object b;
    public Object c;
    public Long d;
    public Boolean e;
}
