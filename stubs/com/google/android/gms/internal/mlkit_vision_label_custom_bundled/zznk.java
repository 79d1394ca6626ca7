// Stand-in for the ML Kit telemetry builder of inference info.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

public final class zznk {
    public long a;
    public zznx b;
    public boolean c;
    public Boolean d;
    public Boolean e;
    public Object f;
}
