/*
 * Runs custom-model image labeling as an MLTask. The constructor binds to a ModelCache shared by
 * every labeler whose local model has the same string form, load hands that cache a ModelLoader,
 * and loadDetector lazily builds the LabelerDetector and returns its result. run turns the
 * detector's raw labels into ImageLabel objects, or returns an empty list while no detector
 * exists. Each detection outcome goes through logDetection, which records an event, queues stats
 * on BackgroundExecutor and may send telemetry. load, release and run all lock the labeler itself,
 * so these calls never overlap on one instance.
 */
package app.label.detect;

import core.AppContext;
import core.BackgroundExecutor;
import core.DefaultTasks;
import cache.ModelCache;
import model.ModelSource;
import image.InputImage;
import vision.FrameMetadata;
import vision.ImageUtils;
import detector.DetectionOutput;
import detector.DetectionResult;
import detector.LabelerConfig;
import detector.LabelerDetector;
import detector.RawLabel;
import app.label.ImageLabel;
import app.label.options.CustomImageLabelerOptions;
import util.VisionUtils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.mlkit_vision_internal_vkp.zzaij;
import com.google.android.gms.internal.mlkit_vision_internal_vkp.zzaik;
import com.google.android.gms.internal.mlkit_vision_internal_vkp.zzain;
import com.google.android.gms.internal.mlkit_vision_internal_vkp.zzajf;
import com.google.android.gms.internal.mlkit_vision_internal_vkp.zzajy;
import com.google.android.gms.internal.mlkit_vision_internal_vkp.zzaki;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzas;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzdd;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzdf;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznw;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznx;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzny;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznz;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzoh;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzql;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zztn;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zztp;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zztq;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zztr;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzts;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzua;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.MLTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class CustomImageLabeler extends MLTask {
    public static final ImageUtils IMAGE_UTILS = ImageUtils.INSTANCE;
    /**
     * Used by logDetection to send telemetry; its monitor is held around each time check and send.
     */
    public final zztr telemetryClient;
    public final ModelCache modelCache;
    /**
     * Null until loadDetector first runs; run treats null as not initialized and returns an empty
     * list.
     */
    public LabelerDetector detector;
    public final zztp eventLogger;
    public final AppContext appContext;
    public final CustomImageLabelerOptions options;
    /**
     * Derived from the options in the constructor and copied into every detection stats record.
     */
    public zzql loggingOptions;
    public zzoh modelInfo;

    public CustomImageLabeler(AppContext appContext, CustomImageLabelerOptions customImageLabelerOptions) {
        Preconditions.checkNotNull(appContext, "Context can not be null");
        Preconditions.checkNotNull(customImageLabelerOptions, "ImageLabelerOptions can not be null");
        this.appContext = appContext;
        this.options = customImageLabelerOptions;
        this.eventLogger = zzua.b();
        this.telemetryClient = new zztr(appContext.getContext());
        zzql loggingOptions = VisionUtils.toLoggingOptions(customImageLabelerOptions, null);
        this.loggingOptions = loggingOptions;
        ModelSource localModel = customImageLabelerOptions.localModel;
        GmsLogger gmsLogger = ModelCache.logger;
        ModelCache sharedCache;
        // One cache per model, keyed by the model's string form
        synchronized (ModelCache.class) {
            // A null local model fails here, inside the lock, before any cache entry is made.
            Preconditions.checkNotNull(localModel);
            // Two options objects whose models print the same string get the same ModelCache
            // instance.
            String key = localModel.toString();
            HashMap instances = ModelCache.instances;
            // Checking and inserting under the ModelCache class lock stops two labelers built at
            // once from each creating a cache for the same key.
            if (!instances.containsKey(key)) {
                instances.put(key, new ModelCache(appContext, localModel));
            }
            sharedCache = (ModelCache) instances.get(key);
        }
        this.modelCache = sharedCache;
    }

    public static DetectionResult loadDetector(CustomImageLabeler customImageLabeler, ModelSource modelSource) {
        if (customImageLabeler.detector == null) {
            Context context = customImageLabeler.appContext.getContext();
            // Threshold, maximum result count and modelSource are fixed when the detector is first
            // built; later calls reuse that detector and ignore the modelSource they are given.
            LabelerConfig labelerConfig = new LabelerConfig(customImageLabeler.options.threshold, customImageLabeler.options.maxResultCount, modelSource);
            zzajy vkpLogger = zzaki.b("vision-internal-vkp");
            ExecutorService executor = zzaij.c;
            zzaij sharedInstance;
            // Lazily creates one process-wide zzaij under its class lock, so concurrent first
            // loads share the same instance.
            synchronized (zzaij.class) {
                if (zzaij.f == null) {
                    zzajf zzajfInstance = zzajf.a();
                    ExecutorService sharedExecutor = zzaij.c;
                    // The Context for zzain comes from the AppContext singleton, not from this
                    // labeler's appContext.
                    Context applicationContext = (Context) AppContext.getInstance().get(Context.class);
                    zzain zzainInstance = new zzain(applicationContext);
                    zzaik zzaikInstance = new zzaik();
                    long firstDelay = zzaij.d;
                    long secondDelay = zzaij.e;
                    zzaij.f = new zzaij(zzajfInstance, sharedExecutor, zzainInstance, zzaikInstance, firstDelay, secondDelay);
                }
                sharedInstance = zzaij.f;
            }
            Preconditions.checkNotNull(sharedInstance);
            customImageLabeler.detector = new LabelerDetector(context, labelerConfig, vkpLogger, sharedInstance);
        }
        LabelerDetector labelerDetector = customImageLabeler.detector;
        Preconditions.checkNotNull(labelerDetector);
        // Every call returns the detector's getResult, whether the detector was just created or
        // already existed.
        return labelerDetector.getResult();
    }

    @Override
    public final synchronized void load() {
        // Loading goes through the shared model cache rather than building the detector here; the
        // loader receives this labeler and the start time.
        this.modelCache.load(new ModelLoader(this, SystemClock.elapsedRealtime()));
    }

    @Override
    public final synchronized void release() {
        LabelerDetector labelerDetector = this.detector;
        // release also works when no detector was ever built; only the close event is then
        // reported.
        if (labelerDetector != null) {
            labelerDetector.close();
        }
        zztp logger = this.eventLogger;
        zzny closeEvent = zzny.CUSTOM_IMAGE_LABEL_CLOSE;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The close event is sent only when eventLogger.e returns true for this event and time;
        // that time is put into eventLogger.i before sending.
        if (logger.e(closeEvent, elapsedRealtime)) {
            logger.i.put(closeEvent, elapsedRealtime);
            zznz eventDetails = new zznz();
            eventDetails.c = zznw.TYPE_THICK;
            logger.b(new zzts(eventDetails, 0), closeEvent, logger.d());
        }
    }

    @Override
    public final Object run(InputImage imageInput) throws MlKitException {
        List arrayList;
        synchronized (this) {
            Preconditions.checkNotNull(imageInput, "Mobile vision input can not be null");
            // Taken before detection, so the logged latency covers detection and the label mapping
            // below.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            LabelerDetector labelerDetector = this.detector;
            if (labelerDetector == null) {
                // A missing detector is not reported through logDetection; run just returns an
                // empty list.
                Log.e("CustomImageLabelerTask", "Image labeler is not initialized.");
                arrayList = new ArrayList();
            } else {
                // Frame metadata carries the image's width and height, a fresh timestamp, 0 in the
                // fourth argument, and the frame format derived from the image.
                DetectionOutput detectionOutput = labelerDetector.detect(imageInput, new FrameMetadata(imageInput.width, imageInput.height, SystemClock.elapsedRealtime(), 0, VisionUtils.toFrameFormat(imageInput.image)));
                DetectionResult detectionResult = detectionOutput.result;
                if (!detectionResult.success) {
                    // The failure is logged before throwing, so it is recorded even when run ends
                    // in an MlKitException; a failure without an error object returns an empty
                    // list instead.
                    logDetection(elapsedRealtime, zznx.UNKNOWN_ERROR, imageInput, detectionResult, zzas.y(), detectionOutput.enabled);
                    MlKitException error = detectionResult.error;
                    if (error != null) {
                        throw error;
                    }
                    arrayList = new ArrayList();
                } else {
                    List labelList = new ArrayList();
                    List list = detectionOutput.labels;
                    // Labels keep the detector's order; text, mid, confidence and index are copied
                    // one to one.
                    if (!list.isEmpty()) {
                        for (RawLabel rawLabel : (List<RawLabel>) list) {
                            labelList.add(new ImageLabel(rawLabel.text, rawLabel.mid, rawLabel.confidence, rawLabel.index));
                        }
                    }
                    logDetection(elapsedRealtime, zznx.NO_ERROR, imageInput, detectionResult, labelList, detectionOutput.enabled);
                    arrayList = labelList;
                }
            }
        }
        return arrayList;
    }

    /**
     * Reports one run outcome three ways: an event built from LabelMetricsEvent, a stats record
     * handed to BackgroundExecutor off the calling thread, and a rate-limited telemetry record.
     */
    public final void logDetection(long startTime, zznx errorCode, InputImage imageInput, DetectionResult detectionResult, List list, boolean enabled) {
        // Latency is measured on the monotonic clock from the start time that run captured.
        long latency = SystemClock.elapsedRealtime() - startTime;
        LabelMetricsEvent labelMetricsEvent = new LabelMetricsEvent(this, latency, errorCode, detectionResult, enabled, imageInput, list);
        zztp logger = this.eventLogger;
        zzny detectEvent = zzny.CUSTOM_IMAGE_LABEL_DETECT;
        logger.c(labelMetricsEvent, detectEvent);
        zzdd statsBuilder = new zzdd();
        statsBuilder.c = this.loggingOptions;
        statsBuilder.a = errorCode;
        statsBuilder.b = enabled;
        zzdf stats = new zzdf(statsBuilder);
        Object defaultTask = DefaultTasks.defaultTask;
        BackgroundExecutor.INSTANCE.execute(new zztn(this.eventLogger, stats, latency));
        long currentTimeMillis = System.currentTimeMillis();
        // The wall-clock start is back-dated by the latency, e.g. a latency of 40 ms at 1,000,040
        // gives a start of 1,000,000.
        long startTimeMillis = currentTimeMillis - latency;
        int statusCode = errorCode.m;
        zztr telemetry = this.telemetryClient;
        // Holding the telemetry client's lock keeps its time check and send on one thread at a
        // time.
        synchronized (telemetry) {
            AtomicLong lastLogTime = telemetry.b;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Telemetry is sent at most once every 30 minutes
            if (lastLogTime.get() == -1 || elapsedRealtime - telemetry.b.get() > TimeUnit.MINUTES.toMillis(30L)) {
                // The failure listener receives the elapsedRealtime of this attempt.
                telemetry.a.log(new TelemetryData(0, Arrays.asList(new MethodInvocation(24308, statusCode, 0, startTimeMillis, currentTimeMillis, null, null, 0, -1)))).addOnFailureListener(new zztq(telemetry, elapsedRealtime));
            }
        }
    }
}
