// Stand-in for the ML Kit telemetry record of the labeler options.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zzql {
    public Integer a;
    public Float b;
    public Object c;
}
