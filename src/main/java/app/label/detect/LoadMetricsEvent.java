/*
 * Builds the log record for a model load when the logger calls zza. It combines the owner's model
 * info, the error code, detector info and two durations, all nested in a TYPE_THICK event.
 * ModelLoader.reportLoad passes the total time since loading began as elapsedTime. It passes the
 * time spent reading the model's size and hash as fileSize.
 */
package app.label.detect;

import detector.DetectionResult;

import util.MetricsUtils;

import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzas;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzbh;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznw;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznx;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznz;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzqg;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzqi;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzto;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzts;

public final class LoadMetricsEvent implements zzto {
    public final CustomImageLabeler owner;
    public final zznx errorCode;
    public final DetectionResult model;
    public final long elapsedTime;
    public final long fileSize;

    public LoadMetricsEvent(CustomImageLabeler owner, zznx errorCode, DetectionResult model, long elapsedTime, long fileSize) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.model = model;
        this.elapsedTime = elapsedTime;
        this.fileSize = fileSize;
    }

    @Override
    public final zzts zza() {
        zznz logEvent = new zznz();
        logEvent.c = zznw.TYPE_THICK;
        zzqg loadEvent = new zzqg();
        // Read when zza runs, so it holds whatever ModelLoader.load stored last.
        loadEvent.a = this.owner.modelInfo;
        // single-element list holding the error code
        Object[] errorCodes = {this.errorCode};
        zzbh.a(1, errorCodes);
        loadEvent.b = zzas.x(1, errorCodes);
        loadEvent.e = MetricsUtils.toDetectorInfo(this.model);
        // Both longs are masked with Long.MAX_VALUE, so a negative input is logged with its sign
        // bit cleared instead of as a negative number.
        loadEvent.c = this.elapsedTime & Long.MAX_VALUE;
        loadEvent.d = this.fileSize & Long.MAX_VALUE;
        logEvent.e = new zzqi(loadEvent);
        return new zzts(logEvent, 0);
    }
}
