package app.label.detect;

import common.ModelSession;

import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zztp;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzua;

public final class LabelerSession {
    public final LabelerFactory factory;
    public final ModelSession session;
    /**
     * One logger is obtained per session when it is built. The factory and session are fixed for
     * its lifetime.
     */
    public final zztp logger = zzua.b();

    public LabelerSession(LabelerFactory labelerFactory, ModelSession session) {
        this.factory = labelerFactory;
        this.session = session;
    }
}
