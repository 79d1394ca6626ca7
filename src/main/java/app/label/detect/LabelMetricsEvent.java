/*
 * Builds the log record for one labeling run when the logger calls zza. Latency, error code,
 * detector info and flags go into one block, and image format and size into another. The model
 * info, label count and first label's confidence are then added, all nested in a TYPE_THICK event.
 * The model info is read from the owner when zza runs, not at construction, so it reflects
 * whatever ModelLoader.load last stored there.
 */
package app.label.detect;

import app.label.ImageLabel;

import detector.DetectionResult;

import image.InputImage;

import vision.ImageUtils;

import util.MetricsUtils;

import android.graphics.ImageFormat;

import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznd;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzne;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzng;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznk;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznm;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznw;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznx;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznz;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzqd;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzqf;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzto;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzts;

import java.util.List;

public final class LabelMetricsEvent implements zzto {
    public final CustomImageLabeler owner;
    public final long latency;
    public final zznx errorCode;
    public final DetectionResult model;
    public final boolean enabled;
    public final InputImage inputImage;
    public final List labels;

    public LabelMetricsEvent(CustomImageLabeler owner, long latency, zznx errorCode, DetectionResult model, boolean enabled, InputImage image, List labels) {
        this.owner = owner;
        this.latency = latency;
        this.errorCode = errorCode;
        this.model = model;
        this.enabled = enabled;
        this.inputImage = image;
        this.labels = labels;
    }

    @Override
    public final zzts zza() {
        zzqd inferenceInfo = new zzqd();
        zznk commonInfo = new zznk();
        // Masking with Long.MAX_VALUE clears the sign bit, so the logged value is never negative:
        // 120 stays 120, while -1 becomes Long.MAX_VALUE.
        commonInfo.a = this.latency & Long.MAX_VALUE;
        commonInfo.b = this.errorCode;
        commonInfo.f = MetricsUtils.toDetectorInfo(this.model);
        commonInfo.c = this.enabled;
        // Both d and e are set to true for every inference event.
        commonInfo.e = commonInfo.d = Boolean.valueOf(true);
        inferenceInfo.a = new zznm(commonInfo);
        InputImage image = this.inputImage;
        int format = image.format;
        int imageSize = ImageUtils.getImageSize(image);
        zznd imageInfo = new zznd();
        // -1 stands for a bitmap input, the other values are android.graphics.ImageFormat constants
        zzne imageFormat;
        // Any format not listed here, such as ImageFormat.JPEG, is logged as UNKNOWN_FORMAT.
        if (format == -1) {
            imageFormat = zzne.BITMAP;
        } else if (format == ImageFormat.YUV_420_888) {
            imageFormat = zzne.YUV_420_888;
        } else if (format == ImageFormat.YV12) {
            imageFormat = zzne.YV12;
        } else if (format == ImageFormat.NV16) {
            imageFormat = zzne.NV16;
        } else if (format == ImageFormat.NV21) {
            imageFormat = zzne.NV21;
        } else {
            imageFormat = zzne.UNKNOWN_FORMAT;
        }
        imageInfo.a = imageFormat;
        imageInfo.b = imageSize & Integer.MAX_VALUE;
        inferenceInfo.c = new zzng(imageInfo);
        inferenceInfo.b = this.owner.modelInfo;
        // The raw List must hold ImageLabel objects, or the cast on element 0 throws
        // ClassCastException.
        List list = this.labels;
        inferenceInfo.d = list.size() & Integer.MAX_VALUE;
        // With no labels the confidence field is left unset. Otherwise it takes element 0, so the
        // list's order decides which confidence is logged.
        if (!list.isEmpty()) {
            inferenceInfo.e = ((ImageLabel) list.get(0)).confidence;
        }
        zznz logEvent = new zznz();
        logEvent.c = zznw.TYPE_THICK;
        logEvent.f = new zzqf(inferenceInfo);
        return new zzts(logEvent, 0);
    }
}
