// Stand-in for the ML Kit listener of failed telemetry sends; nothing is sent, so nothing fails.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.android.gms.tasks.OnFailureListener;

public final class zztq implements OnFailureListener {
    public zztq(zztr telemetry, long time) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
