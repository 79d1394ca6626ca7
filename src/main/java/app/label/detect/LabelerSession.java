/*
 * Groups what labelers need: the labeler factory, an executor selector, and an event logger
 * obtained from zzua.b once, when the session is constructed.
 */
package app.label.detect;

import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zztp;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzua;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;

public final class LabelerSession {
    public final LabelerFactory factory;
    public final ExecutorSelector session;
    public final zztp logger = zzua.b();

    public LabelerSession(LabelerFactory labelerFactory, ExecutorSelector session) {
        this.factory = labelerFactory;
        this.session = session;
    }
}
