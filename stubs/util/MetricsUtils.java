// Stand-in for the ML Kit telemetry converters; the values go nowhere, as telemetry sends nothing.
package util;

import app.label.options.CustomImageLabelerOptions;

import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzoh;

import detector.DetectionResult;

import modelfile.ModelFileInfo;

public final class MetricsUtils {
    private MetricsUtils() {}

    /** Whether the pipeline succeeded. */
    public static Object toDetectorInfo(DetectionResult result) {
        return result.success;
    }

    /** The model's source and, when known, its file's hash, size and manifest flag. */
    public static zzoh toModelInfo(CustomImageLabelerOptions options, ModelFileInfo info) {
        zzoh model = new zzoh();
        model.a = options.localModel;
        if (info != null) {
            model.b = info.hash;
            model.d = info.size;
            model.e = info.isManifestFile;
        }
        return model;
    }
}
