/*
 * Image view that prepares camera preview frames for The_vOICe activity and lays out the overlay
 * drawn over them. setupCamera picks a frame rate range and a preview size, reads the preview
 * dimensions back into static fields, and then sizes the processing, scaled, VGA and label buffers
 * from them. layoutOverlay derives the zoom factor, text size and screen rectangles from the view
 * size and gridColumns/gridRows. For each frame, previewFrame encodes the YUV data to JPEG,
 * decodes it at reduced density, then scales, desaturates, mirrors and rotates it before handing
 * the pixels to vOICeNative.FM. Most state is static and shared with FrameProcessor and the
 * activity, and destroyOverlay stops the worker, waiting for its analysis threads before it clears
 * the static worker reference.
 */
package vOICe.vOICe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznw;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznx;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzny;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznz;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzqa;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzqc;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zztp;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzts;
import com.google.firebase.inject.Provider;
import com.google.mlkit.common.sdkinternal.MLTask;
import com.google.mlkit.common.sdkinternal.MultiFlavorDetectorCreator;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.label.internal.ImageLabelerImpl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Static fields are shared by every instance and by other classes, so a new view inherits the
 * values its predecessor left behind unless the constructor or setupCamera overwrites them.
 */
public final class CameraOverlayView extends AppCompatImageView {
    public static int[] sharedPixels;

    // Main overlay worker:
    public static FrameProcessor overlayWorker;
    /**
     * Cleared by destroyOverlay together with overlayWorker once the worker has been stopped.
     */
    public static boolean overlayActive;

    /**
     * Pixel width of the sample string "Inclination       365.0" at the reduced text size set in
     * layoutOverlay.
     */
    public static int inclinationTextWidth;

    // View dimensions:
    public static int viewWidth;
    public static int viewHeight;

    public static long frameStartTime;
    /**
     * Holds a single RenderScript context that blurBitmap creates lazily and every later call
     * reuses.
     */
    public static final AtomicReference<RenderScript> renderScriptRef = new AtomicReference<>();
    /**
     * Camera parameters last read from CameraHolder; previewFrame refuses to convert frames while
     * this is null.
     */
    public static Camera.Parameters cp = null;
    public static final float[] focusDistances = new float[3];
    public static float focusDistance = 0.0F;

    public static Timer focusTimer = null;
    public static Timer hoverTimer = null;
    public static Timer touchTimer = null;
    public static Timer speechTimer = null;
    public static Timer refreshTimer = null;

    public static boolean hoverActive = false;
    public static boolean hoverOrZoom = false;
    public static boolean hoverStarted = false;
    public static boolean resumePaused = false;
    public static boolean previewPaused = false;
    public static boolean flashEnabled = false;
    public static boolean focusEnabled = false;
    public static boolean cameraReleased = false;

    public static int gridColumns = 0;
    public static int gridRows = 0;
    public static int gridCellSize = 0;

    public static String picturePath = null;

    public static Rect previewRect = null;
    public static Rect leftPanelRect = null;
    public static Rect cameraRect = null;
    public static Rect leftGridRect = null;
    public static Rect rightGridRect = null;
    public static Rect bottomRightRect = null;
    public static Rect bottomLeftRect = null;
    public static Rect leftEdgeRect = null;
    public static Rect rightEdgeRect = null;

    /**
     * Fixed at 250 in the static initializer.
     */
    public static final int PREVIEW_INTERVAL_MS;
    public static int frCounter;

    // Camera resolution settings (-1 default or selected resolution):
    public static int cameraWidthSetting;
    /**
     * Both settings are copied once from The_vOICe when the class is initialised, so changes made
     * afterwards are not picked up here.
     */
    public static int cameraHeightSetting;

    public static long lastFrameTime;
    public static int rawFrameWidth;
    public static int rawFrameHeight;

    public static int previewWidth;
    public static int previewHeight;

    /**
     * Size used for processing, set by updateFrameSize to 176 x 144 or 352 x 288 and clamped to
     * the source size.
     */
    public static int processWidth;
    public static int processHeight;

    /**
     * Size of scaledBitmap, kept in step with it by updateScaledBitmap.
     */
    public static int scaledWidth;
    public static int scaledHeight;

    /**
     * Size of vgaBitmap, at most 640 x 480.
     */
    public static int vgaWidth;
    public static int vgaHeight;

    /**
     * Size of labelBitmap, at most 352 x 288.
     */
    public static int labelWidth;
    public static int labelHeight;

    public static int noColor;

    public static final Paint textPaint;
    public static final Paint fillPaint;
    /**
     * Line height of the default paint at class load time, before layoutOverlay changes the text
     * size; layoutOverlay multiplies it by the whole-number part of textScale.
     */
    public static final int fontHeight;
    public static int textLineHeight;
    /**
     * Horizontal gap between the left and right grids; layoutOverlay lowers it from 8 to 4 on
     * narrow screens.
     */
    public static int gridGap;
    /**
     * X coordinate of the left grid, centred so that both grids plus the gap straddle the middle
     * of the view.
     */
    public static int leftMargin;
    /**
     * Whole-number factor by which each grid cell is enlarged on screen; never below 1.
     */
    public static int zoomFactor;
    public static float textScale;
    public static int gridPixelWidth;

    /**
     * Static, so once scaleBitmap turns useScaling off, every later frame takes the plain scaling
     * path.
     */
    public static boolean useBlur;
    public static boolean useScaling;

    public static Bitmap snapshotBitmap;
    public static Bitmap blackBitmap;
    public static Bitmap scaledBitmap;
    public static Bitmap vgaBitmap;
    public static Bitmap labelBitmap;

    public static final OverlayEventHandler eventHandler;

    // Index into FrameProcessor.thermalPaths; -1 until the sensor probe has run, -2 when none was found
    public static int thermalPathIndex = -1;
    public static int lastProgress;
    public static int lastProgressTotal;
    public static int overheatCount;
    public static int autostartHints;
    public static int cataractHints;
    public static boolean focusDistanceChanged;
    public static boolean previewStarted;

    // Detection cooldowns, cleared by CooldownResetTask 3 s after a run starts, or when a run finds nothing:
    public static boolean textCooldown;
    public static boolean barcodeCooldown;
    public static boolean labelCooldown;
    public static Timer textCooldownTimer;
    public static Timer barcodeCooldownTimer;
    public static Timer labelCooldownTimer;

    public MediaScannerConnection msc;
    public int frameIndex;
    public int[] objectResults;
    public int[] faceResults;
    public int resultX;
    public int resultY;
    public int resultSize;
    public int resultCount;
    public float pitchAngle;
    /**
     * Counts 100 ms polls in destroyOverlay; 25 polls give each wait a limit of about 2.5 s.
     */
    public int waitCounter;
    public boolean roundBorder = false;
    public float brightness = 0.0F;
    public float rotationAngle = 0.0F;
    public final StringBuffer textBuffer = new StringBuffer();
    public final StringBuffer speechBuffer = new StringBuffer();
    public int[] pixels = null;
    public int[] grayPixels = null;
    public int[] edgePixels = null;
    public int[] blurPixels = null;
    public int[] scaledPixels = null;
    public int[] vgaPixels = null;
    public int[] labelPixels = null;
    /**
     * Raw preview bytes; the constructor sets this to null.
     */
    public byte[] frameData = null;
    public boolean workerDone = false;
    public boolean previewReady = false;
    public boolean gridReady = false;
    public boolean detectingFaces = false;
    public boolean rotateForPitch = false;
    public boolean narrowScreen = false;
    public Bitmap lastBitmap = null;
    public Bitmap previewBmp = null;
    public Bitmap overlayBitmap = null;
    public Bitmap backgroundBitmap = null;
    public Bitmap frameBitmap = null;
    public Bitmap zoomBitmap = null;
    public Bitmap blurredBackground = null;
    /**
     * The decoded resource bitmaps are loaded once per instance when the view is created and are
     * final.
     */
    public final Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.overlay_logo);
    public final Bitmap leftIndicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_left);
    public final Bitmap rightIndicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_right);
    public final Bitmap statusIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.status_icon);
    public Bitmap stereoBitmap = null;
    public Bitmap previewBitmap = null;
    public Bitmap processedBitmap = null;
    public final Bitmap backgroundIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.overlay_background_icon);
    public final Bitmap cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.overlay_cursor);
    public boolean cameraPaused = false;
    public boolean lightOn = false;
    public boolean zoomed = false;
    public boolean mirrored = false;

    // Analysis threads:
    public Thread faceThread = null;
    public Thread scaledThread = null;
    public Thread vgaThread = null;
    public Thread labelThread = null;

    public int faceIndex = 0;
    public FaceDetector faceDetector = null;
    /**
     * Fixed capacity of 16 face slots.
     */
    public final FaceDetector.Face[] faces = new FaceDetector.Face[16];
    public FaceDetector.Face currentFace = null;
    public List detectedObjects = null;
    public text.TextRecognizer recognizer = null;
    public BarcodeScanner visionClient = null;
    public final String modelFile;
    public List labelList;
    public org.tensorflow.lite.Interpreter interpreter;
    /**
     * Created in the constructor and exposed through getInterpreterOptions.
     */
    public final org.tensorflow.lite.Interpreter.Options interpreterOptions;
    /**
     * Custom image labeler assembled in the constructor on the bundled model file.
     */
    public final ImageLabelerImpl imageLabeler;
    public int labelIndex;
    public int labelScore;
    public int labelCount;
    public String labelText;
    public String previousLabelText;
    public String announcedText;
    /**
     * Reused point object, allocated once per view.
     */
    public final PointF focusPoint;
    public boolean pointerDown;
    public final Runtime runtime;
    public final PreviewFrameCallback previewCallback;
    public final AutoFocusHandler autoFocusHandler;
    public final PictureSaveCallback pictureHandler;
    public Context context;
    public Canvas canvas;
    /**
     * One error callback per view, created together with the view.
     */
    public final CameraErrorCallback errorCallback = new CameraErrorCallback();

    // Frame loop state:
    public Bitmap gridBitmap = null;
    public Bitmap sourceBitmap = null;
    public Bitmap loadedImage = null;
    public Bitmap fittedImage = null;
    public Bitmap decodedBitmap = null;
    public int[] colorPixels = null;
    public int[] previewPixels = null;
    public boolean ocrSuspended = false;
    public boolean frameShown = false;
    public boolean processing = false;
    public boolean flashOff = false;
    public boolean snapshotPending = false;
    public boolean copyingFrame = false;
    public boolean sizeReady = false;
    public int iconAlpha;

    // Detection results and busy flags, written by the workers and their result listeners:
    public boolean textDetectionRunning = false;
    public boolean barcodeDetectionRunning = false;
    public boolean labelDetectionRunning = false;
    public int faceCount;
    public int detectionCount;
    public int grayLevel;
    public float eyesDistance;
    public String labelName = "";
    public String objectName = "";

    static {
        // The remaining static fields are reset here in declaration order; textPaint must exist
        // before its font metrics give fontHeight and textLineHeight.
        PREVIEW_INTERVAL_MS = 250;
        frCounter = 0;
        cameraWidthSetting = The_vOICe.previewWidthSetting;
        cameraHeightSetting = The_vOICe.previewHeightSetting;
        lastFrameTime = 0L;
        rawFrameWidth = 0;
        rawFrameHeight = 0;
        previewWidth = 0;
        previewHeight = 0;
        processWidth = 0;
        processHeight = 0;
        scaledWidth = 0;
        scaledHeight = 0;
        vgaWidth = 0;
        vgaHeight = 0;
        labelWidth = 0;
        labelHeight = 0;
        noColor = -1;
        textPaint = new Paint();
        // Metrics are read from a freshly created Paint, so fontHeight reflects the default text
        // size.
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        fillPaint = new Paint();
        fontHeight = metrics.bottom - metrics.top;
        textLineHeight = fontHeight;
        gridGap = 8;
        leftMargin = 0;
        zoomFactor = 1;
        textScale = 1.0F;
        gridPixelWidth = gridColumns;
        useBlur = true;
        useScaling = true;
        snapshotBitmap = null;
        blackBitmap = null;
        scaledBitmap = null;
        vgaBitmap = null;
        labelBitmap = null;
        eventHandler = new OverlayEventHandler();
    }

    // Constructor

    public CameraOverlayView(Context context) {
        super(context);
        // Name of the bundled TensorFlow Lite model, which the labeler below loads from the
        // assets.
        modelFile = "mfv2_1.0_224_meta.tflite";
        labelList = null;
        interpreter = null;
        interpreterOptions = new org.tensorflow.lite.Interpreter.Options();

        // Custom image labeler on the bundled object model
        Preconditions.f("Model Source file path can not be empty", "mfv2_1.0_224_meta.tflite");
        model.ModelSource localModel = new model.ModelSource(null, "mfv2_1.0_224_meta.tflite", null, false);
        app.label.options.Builder optionsBuilder = new app.label.options.Builder(localModel);
        // Checks that the fixed confidence threshold 0.2 lies within [0, 1] before it is stored.
        Preconditions.checkArgument(Float.compare(0.2F, 0.0F) >= 0 && Float.compare(0.2F, 1.0F) <= 0,
                "Confidence Threshold should be in range [0.0f, 1.0f].");
        // Labels scoring under 0.2 are dropped, and at most two labels are returned for each
        // image.
        optionsBuilder.threshold = 0.2F;
        optionsBuilder.maxResultCount = 2;
        app.label.options.CustomImageLabelerOptions labelerOptions = new app.label.options.CustomImageLabelerOptions(optionsBuilder);
        MultiFlavorDetectorCreator components;
        // The detector creator is fetched while holding the lock on its class.
        synchronized (MultiFlavorDetectorCreator.class) {
            components = core.AppContext.getInstance().get(MultiFlavorDetectorCreator.class);
        }
        Provider provider = (Provider) components.a.get(app.label.options.CustomImageLabelerOptions.class);
        Preconditions.checkNotNull(provider);
        app.label.detect.LabelerSession labelerFactory = (app.label.detect.LabelerSession) provider.get();
        zznz logEvent = new zznz();
        logEvent.c = zznw.TYPE_THICK;
        zzqa creationInfo = new zzqa();
        creationInfo.a = util.VisionUtils.toLoggingOptions(labelerOptions, null);
        creationInfo.b = zznx.NO_ERROR;
        logEvent.d = new zzqc(creationInfo);
        zzts wrappedEvent = new zzts(logEvent, 1);
        zzny eventType = zzny.CUSTOM_IMAGE_LABEL_CREATE;
        zztp logger = labelerFactory.logger;
        // A creation event is logged before the labeler task is built.
        logger.b(wrappedEvent, eventType, logger.d());
        MLTask labelerTask = (MLTask) labelerFactory.factory.get(labelerOptions);
        Executor executor = (Executor) labelerFactory.session.a.get();
        // The labeler runs the task on the executor taken from the factory's session.
        imageLabeler = new ImageLabelerImpl(labelerTask, executor);

        labelIndex = 0;
        labelScore = 0;
        labelCount = 0;
        labelText = null;
        previousLabelText = null;
        announcedText = null;
        focusPoint = new PointF();
        pointerDown = false;
        runtime = Runtime.getRuntime();
        // The preview and picture callbacks receive this view so they can write into its fields.
        previewCallback = new PreviewFrameCallback(this);
        autoFocusHandler = new AutoFocusHandler();
        pictureHandler = new PictureSaveCallback(this);

        // Without a running activity instance the constructor stops here, leaving context null and
        // no long-click listener attached.
        The_vOICe activity = The_vOICe.instance;
        if (activity == null) {
            return;
        }
        this.context = activity;
        // A long-click listener is attached only when the activity has long clicks enabled.
        if (The_vOICe.longClickEnabled) {
            setOnLongClickListener(new PreviewLongClickListener(0));
        }

        // Clears the static worker reference and worker flag so this view starts without an active
        // overlay.
        overlayWorker = null;
        overlayActive = false;

        canvas = null;
        overlayBitmap = null;
        previewBmp = null;

        lastBitmap = null;
        frameData = null;

        // The shared static bitmaps are dropped here and reallocated by the update methods called
        // from setupCamera.
        blackBitmap = null;
        scaledBitmap = null;
        vgaBitmap = null;
        labelBitmap = null;
    }

    /**
     * Chooses the processing size: 176 x 144 in low-resolution mode unless previewOrZoom is set,
     * otherwise 352 x 288, clamped in each dimension to the source. For example, a 320 x 240
     * preview outside low-resolution mode gives 320 x 240.
     */
    public static void updateFrameSize(boolean previewOrZoom) {
        int width = previewWidth;
        int height = previewHeight;
        // With useViewSize, the view dimensions serve as the source size in place of the camera
        // preview size.
        if (The_vOICe.useViewSize) {
            width = viewWidth;
            height = viewHeight;
        }
        if (!previewOrZoom && The_vOICe.lowResolution) {
            processWidth = 176;
            processHeight = 144;
        } else {
            processWidth = 352;
            processHeight = 288;
        }
        // Each dimension is clamped separately, so the aspect ratio can change.
        if (processWidth > width) processWidth = width;
        if (processHeight > height) processHeight = height;
    }

    public static int[] getFaceResults(CameraOverlayView view) {
        return view.faceResults;
    }

    public static void setFaceResults(CameraOverlayView view, int[] faceResults) {
        view.faceResults = faceResults;
    }

    public static void setResultX(CameraOverlayView view, int resultX) {
        view.resultX = resultX;
    }

    public static void setResultY(CameraOverlayView view, int resultY) {
        view.resultY = resultY;
    }

    public static void setResultSize(CameraOverlayView view, int resultSize) {
        view.resultSize = resultSize;
    }

    public static int getResultCount(CameraOverlayView view) {
        return view.resultCount;
    }

    public static void setResultCount(CameraOverlayView view, int resultCount) {
        view.resultCount = resultCount;
    }

    public static void touchCheck(CameraOverlayView view, int[] buffer) {
    }

    public static void setFaceDetector(CameraOverlayView view, FaceDetector detector) {
        view.faceDetector = detector;
    }

    public static void setLabelList(CameraOverlayView view, ArrayList labelList) {
        view.labelList = labelList;
    }

    // Reads the object labels from the assets, one label per line
    public static ArrayList loadLabels(CameraOverlayView view, Context context) {
        // Every line, including empty ones, becomes one label, in file order.
        ArrayList<String> list = new ArrayList<>();
        // try-with-resources closes the reader on both the normal and the error path.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("labels_all.txt")))) {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    return list;
                }
                list.add(line);
            }
        } catch (IOException e) {
            Log.e("SOIC", "Failed to read object list", e);
        }
        return list;
    }

    public static org.tensorflow.lite.Interpreter.Options getInterpreterOptions(CameraOverlayView view) {
        return view.interpreterOptions;
    }

    public static void setObjectResults(CameraOverlayView view, int[] objectResults) {
        view.objectResults = objectResults;
    }

    /**
     * Blurs a bitmap with RenderScript's intrinsic blur. When reuseOldBitmap is true the result is
     * written back into oldBitmap and oldBitmap is returned; when it is false a new ARGB_8888
     * bitmap of the same size is returned and oldBitmap is left as it was. A null or recycled
     * input returns null.
     */
    public static Bitmap blurBitmap(Context context, Bitmap oldBitmap, float blurRadius, boolean reuseOldBitmap) {
        // The recycled check matters because callers recycle bitmaps that other fields may still
        // reference.
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            RenderScript rs = renderScriptRef.get();
            // The shared RenderScript context is created only on first use.
            if (rs == null) {
                rs = RenderScript.create(context);
                // Another thread may have stored its RenderScript first; use that one then
                while (!renderScriptRef.compareAndSet(null, rs)) {
                    if (renderScriptRef.get() != null) {
                        rs.destroy();
                        break;
                    }
                }
                rs = renderScriptRef.get();
            }
            // The blur works on four 8-bit channels, so any other config is first copied into a
            // mutable ARGB_8888 bitmap.
            Bitmap.Config config = oldBitmap.getConfig();
            Bitmap copyBitmap = config == Bitmap.Config.ARGB_8888
                    ? oldBitmap
                    : oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Without reuse, a fresh ARGB_8888 target takes oldBitmap's place, so the direct copy
            // branch below is used.
            if (!reuseOldBitmap) {
                oldBitmap = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The output allocation reuses the input's type, so the blurred image has exactly the
            // input's size.
            Allocation inputAllocation = Allocation.createFromBitmap(rs, copyBitmap);
            Allocation outputAllocation = Allocation.createTyped(rs, inputAllocation.getType());
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii up to 25, so larger requests are capped; for
            // example, a request of 40 blurs with 25.
            scriptIntrinsicBlur.setRadius(Math.min(blurRadius, 25.0F));
            scriptIntrinsicBlur.setInput(inputAllocation);
            scriptIntrinsicBlur.forEach(outputAllocation);
            // A reused bitmap in another config gets the result drawn from the ARGB_8888 copy.
            if (oldBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                outputAllocation.copyTo(oldBitmap);
            } else {
                outputAllocation.copyTo(copyBitmap);
                new Canvas(oldBitmap).drawBitmap(copyBitmap, 0.0F, 0.0F, null);
            }
            // The allocations and the script are freed on every call, while the RenderScript
            // context is kept for the next call.
            inputAllocation.destroy();
            outputAllocation.destroy();
            scriptIntrinsicBlur.destroy();
            // Only the temporary copy is recycled; when the input was already ARGB_8888,
            // copyBitmap is the input itself and stays alive.
            if (config != Bitmap.Config.ARGB_8888)
                copyBitmap.recycle();
            return oldBitmap;
        }
        return null;
    }

    /**
     * Returns a file in a "The vOICe" folder under the public Pictures directory, or null when
     * that folder cannot be created; the file itself is not created.
     */
    public static File getPictureFile(String fileName) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "The vOICe");
        if (!directory.exists() && !directory.mkdirs()) {
            Log.d("SOIC", "failed to create directory");
            return null;
        }
        return new File(directory.getPath() + File.separator + fileName);
    }

    // Stops the overlay worker, waiting up to 2.5 s for each analysis thread to end
    public static void destroyOverlay() {
        // The field is read once so that the checks below all work on the same worker even if the
        // static field changes meanwhile.
        FrameProcessor worker = overlayWorker;
        if (worker != null) {
            // The worker is only flagged to stop; the loops below then poll instead of joining.
            worker.stopRequested = true;
            CameraOverlayView view = worker.host;
            if (The_vOICe.faceDetectionEnabled && view.faceThread != null) {
                try {
                    view.waitCounter = 0;
                    // Polls every 100 ms, at most 25 times; an exception such as an interrupt ends
                    // the wait early and is swallowed.
                    while (view.faceThread.isAlive() && view.waitCounter < 25) {
                        Thread.sleep(100L);
                        view.waitCounter++;
                    }
                } catch (Exception e) {}
            }
            if (The_vOICe.textRecognitionEnabled && view.scaledThread != null) {
                try {
                    view.waitCounter = 0;
                    while (view.scaledThread.isAlive() && view.waitCounter < 25) {
                        Thread.sleep(100L);
                        view.waitCounter++;
                    }
                } catch (Exception e) {}
            }
            if (The_vOICe.objectDetectionEnabled && view.vgaThread != null) {
                try {
                    // The barcode scanner is closed and cleared before the wait for the object
                    // thread begins.
                    BarcodeScanner client = view.visionClient;
                    if (client != null) {
                        client.close();
                        view.visionClient = null;
                    }
                    view.waitCounter = 0;
                    while (view.vgaThread.isAlive() && view.waitCounter < 25) {
                        Thread.sleep(100L);
                        view.waitCounter++;
                    }
                } catch (Exception e) {}
            }
            if (The_vOICe.labelDetectionEnabled && view.labelThread != null) {
                try {
                    // Likewise, the interpreter is closed and cleared before the wait for the
                    // label thread begins.
                    org.tensorflow.lite.InterpreterImpl activeInterpreter = view.interpreter;
                    if (activeInterpreter != null) {
                        activeInterpreter.close();
                        view.interpreter = null;
                    }
                    view.waitCounter = 0;
                    while (view.labelThread.isAlive() && view.waitCounter < 25) {
                        Thread.sleep(100L);
                        view.waitCounter++;
                    }
                } catch (Exception e) {}
            }
            // Last, waits up to 2.5 s for the worker's running flag to drop.
            view.waitCounter = 0;
            while (worker.running && view.waitCounter < 25) {
                try {
                    Thread.sleep(100L);
                    view.waitCounter++;
                } catch (Exception e) {}
            }
            Log.i("SOIC", "Overlay destroyed");
            // The worker reference is cleared even if a thread or the worker did not finish within
            // its time limit.
            overlayActive = false;
            overlayWorker = null;
        }
    }

    // Replaces the background by plain black or by a blurred copy of itself
    public final void blurBackground() {
        // In plain mode the old background is replaced by an opaque black bitmap of the grid size.
        if (The_vOICe.plainBackground) {
            backgroundBitmap.recycle();
            backgroundBitmap = Bitmap.createBitmap(gridColumns, gridRows, Bitmap.Config.ARGB_8888);
            Canvas backgroundCanvas = new Canvas(backgroundBitmap);
            Paint paint = fillPaint;
            paint.setColor(Color.BLACK);
            backgroundCanvas.drawRect(0.0F, 0.0F, gridColumns, gridRows, paint);
        } else {
            // Otherwise the background is shrunk to half the grid width and 72 rows, blurred
            // there, and scaled back up, which gives a wide blur cheaply.
            Bitmap smallBitmap = Bitmap.createScaledBitmap(backgroundBitmap, gridColumns / 2, 72, true);
            backgroundBitmap.recycle();
            // The radius is a fifth of the small width; for example, gridColumns 176 gives a width
            // of 88 and a radius of 17.6.
            float radius = smallBitmap.getWidth() / 5.0F;
            Bitmap blurred = blurBitmap(context, smallBitmap, radius, true);
            // The scaled-up copy becomes the new background, so the small blurred bitmap can be
            // recycled.
            blurredBackground = Bitmap.createScaledBitmap(blurred, gridColumns, gridRows, true);
            // With reuse, blurred is smallBitmap itself, so recycling it also frees the downscaled
            // copy.
            blurred.recycle();
            backgroundBitmap = blurredBackground;
        }
    }

    // Simulates a cataract by blurring the grid bitmap in place
    public final void applyCataract() {
        // The radius scales with the grid width; for example, 176 columns give 11. The result is
        // written back into gridBitmap.
        blurBitmap(context, gridBitmap, gridColumns / 16.0F, true);
    }

    // Draws a compass dial at the top right with its needle pointing north; heading -1 draws none
    public final void drawCompass(int heading) {
        // A negative heading means there is no heading to show, so nothing is drawn.
        if (heading < 0) {
            return;
        }
        // The dial is 1.5 text lines in radius and sits just below the first text line, 4 px in
        // from the right edge.
        float radius = textLineHeight * 1.5F;
        float centerX = viewWidth - radius - 4.0F;
        float centerY = textLineHeight + 4.0F + radius;
        // The heading is an index into The_vOICe.headingNames, evenly spread over the circle
        double north = -2.0 * Math.PI * heading / The_vOICe.headingNames.length;
        Paint paint = fillPaint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(Color.RED);
        // With eight heading names and heading 2, the angle is -π/2: sin gives -1 and cos gives 0,
        // so the needle points straight left.
        canvas.drawLine(centerX, centerY, centerX + (float) (radius * Math.sin(north)),
                centerY - (float) (radius * Math.cos(north)), paint);
        // fillPaint is shared, so its style goes back to FILL for other drawing code.
        paint.setStyle(Paint.Style.FILL);
    }

    // Converts a YUV preview frame into a grid of pixels for the native code
    public final void previewFrame(int columns, int rows, int cellSize, byte[] yuvData, int[] output,
            boolean mirrored, int orientation, boolean keepColor, boolean zoomedCameraLayout) {
        // With the zoomed camera layout the frame is built at twice the columns and rows; for
        // example, 176 x 64 becomes 352 x 128 and each cell spans twice as many pixels.
        int newWidth, newHeight, scale;
        if (zoomedCameraLayout) {
            newWidth = columns * 2;
            newHeight = rows * 2;
            scale = 2;
        } else {
            newWidth = columns;
            newHeight = rows;
            scale = 1;
        }
        // The target frame in pixels is the grid size times cellSize.
        int actualWidth = newWidth * cellSize;
        int actualHeight = newHeight * cellSize;
        int scaledCellSize = scale * cellSize;
        // Use a square area when the frame is rotated sideways
        if (orientation != 0 && orientation != 180) {
            // A square of the larger side keeps the sideways-rotated bitmap the same size, so the
            // getPixels call below keeps its bounds.
            actualWidth = Math.max(actualWidth, actualHeight);
            actualHeight = actualWidth;
        }
        // Without camera parameters the preview format is unknown, so the frame is rejected with
        // an error.
        if (cp == null) {
            The_vOICe.showError(The_vOICe.errorPrefix + " (no camera parameters)");
            return;
        }
        if (yuvData == null) {
            The_vOICe.showError(The_vOICe.errorPrefix + " (no image data)");
            return;
        }
        // Create a YUV image
        YuvImage yuvImage = new YuvImage(yuvData, cp.getPreviewFormat(), previewWidth, previewHeight, null);
        // Convert to JPEG
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Uses the full preview rectangle at JPEG quality 50.
        yuvImage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 50, byteArrayOutputStream);
        byte[] jpegArray = byteArrayOutputStream.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder scales by inTargetDensity / inDensity, so setting inDensity to the preview
        // width makes the target density the decoded width.
        options.inScaled = true;
        options.inDensity = previewWidth;
        // With scaling, the frame is decoded at four pixels per scaled cell, but never wider than
        // the preview. For example, previewWidth 640 and actualWidth 176 with a single-pixel cell
        // give min(640, 704) = 640; without scaling the decoded width is actualWidth.
        if (useScaling) {
            options.inTargetDensity = Math.min(previewWidth, actualWidth * 4 / scaledCellSize);
        } else {
            options.inTargetDensity = actualWidth;
        }
        Bitmap densityBitmap;
        try {
            // The decoded bitmap is also kept in previewBitmap.
            densityBitmap = previewBitmap = BitmapFactory.decodeByteArray(jpegArray, 0, jpegArray.length, options);
        } catch (OutOfMemoryError oome) {
            // Running out of memory turns frame decoding off in the activity, and the frame is
            // dropped.
            The_vOICe.frameDecodingEnabled = false;
            Log.e("SOIC", oome.getMessage(), oome);
            return;
        }
        // processedBitmap is brought to exactly actualWidth x actualHeight, which the later
        // createBitmap and getPixels calls depend on.
        processedBitmap = scaleBitmap(densityBitmap, actualWidth, actualHeight, cellSize, zoomedCameraLayout);
        // Unless colour is kept, the bitmap is redrawn onto itself through a zero-saturation
        // filter, which turns it grey.
        if (!keepColor) {
            Canvas grid = new Canvas(processedBitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.0F);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            grid.drawBitmap(processedBitmap, 0.0F, 0.0F, paint);
        }
        // A horizontal flip; each flip or rotation makes a new bitmap and replaces
        // processedBitmap.
        if (mirrored) {
            Matrix mtx = new Matrix();
            mtx.preScale(-1.0F, 1.0F);
            processedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0, actualWidth, actualHeight, mtx, true);
        }
        // Rotation keeps the dimensions because sideways orientations were made square above.
        if (orientation != 0) {
            Matrix mtx = new Matrix();
            mtx.preRotate(orientation);
            processedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0, actualWidth, actualHeight, mtx, true);
        }
        // Reads the whole frame as ARGB pixels, using the frame width as the row stride.
        int[] framePixels = new int[actualHeight * actualWidth];
        processedBitmap.getPixels(framePixels, 0, actualWidth, 0, 0, actualWidth, actualHeight);
        // The native call receives these pixels, their size, the output buffer and the grid
        // geometry.
        vOICeNative.FM(framePixels, actualWidth, actualHeight, output, columns, rows, cellSize, zoomedCameraLayout);
    }

    // Computes the view dimensions, text sizes and the screen areas of the overlay
    public final void layoutOverlay() {
        // The width and height are read directly from the view.
        viewWidth = getWidth();
        viewHeight = getHeight();
        Log.i("SOIC", "View width  = " + viewWidth);
        Log.i("SOIC", "View height = " + viewHeight);
        // Portrait view while landscape orientation is requested
        if (viewWidth < viewHeight && The_vOICe.activityInfo.screenOrientation == 0) {
            int displayHeight = The_vOICe.displayHeight;
            int displayWidth = The_vOICe.displayWidth;
            // Treats the height the view lacks against the display width as decoration and takes
            // it off the landscape height; for example, display 2340 x 1080 and view height 2200
            // give 1080 - 140 = 940.
            viewHeight = displayHeight - (displayWidth - viewHeight);
            viewWidth = displayWidth;
            Log.i("SOIC", "Adapting view dimensions to landscape...");
            Log.i("SOIC", "View width  = " + viewWidth);
            Log.i("SOIC", "View height = " + viewHeight);
        }
        Rect frame = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        window.findViewById(android.R.id.content).getTop();
        // Fits two grids plus 48 px of margin across the view; for example, width 1920 and 176
        // columns give 1920 / 400 = 4.8, so zoomFactor 4.
        float scale = viewWidth * 1.0F / (gridColumns * 2 + 48);
        zoomFactor = Math.max(1, (int) scale);
        // Views up to 720 px wide drop the 48 px margin; for example, 720 / 352 gives a zoom of 2.
        if (viewWidth <= 720) {
            zoomFactor = Math.max(1, viewWidth / (gridColumns * 2));
        }
        int center = viewWidth / 2;
        int gridWidth = zoomFactor * gridColumns;
        // With the numbers above, leftMargin is 960 - 4 - 704 = 252, well above the 40 px limit.
        leftMargin = center - gridGap / 2 - gridWidth;
        if (leftMargin < 40) {
            narrowScreen = true;
        }
        // Once narrowScreen is set it stays set, so the gap stays 4 on later layouts.
        if (narrowScreen) {
            gridGap = 4;
        }
        // Recomputed because gridGap may have changed.
        leftMargin = center - gridGap / 2 - gridWidth;
        gridPixelWidth = gridWidth;
        // Text is scaled by 80% of the unrounded fit scale and never shrinks; 4.8 gives 3.84.
        textScale = Math.max(1.0F, scale * 0.8F);
        // The cast truncates before multiplying, so a textScale of 3.84 gives three font heights.
        textLineHeight = fontHeight * (int) textScale;
        Paint paint = textPaint;
        paint.setTextSize(textScale * 10.0F);
        // Width is measured at size 10 times textScale, and the paint is then set to 12 times
        // textScale for normal text.
        inclinationTextWidth = (int) paint.measureText("Inclination       365.0");
        paint.setShadowLayer(textScale * 0.1F, 0.0F, 0.0F, Color.BLACK);
        paint.setTextSize(textScale * 12.0F);
        paint.setAntiAlias(true);
        // Bold default type is used at the base scale, plain sans-serif once the text is enlarged.
        if (textScale > 1.0F) {
            paint.setTypeface(Typeface.SANS_SERIF);
        } else {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Both grids start 4 px below the first text line and share the same height, with the
        // right grid beginning one gap after the left grid.
        int top = textLineHeight + 4;
        leftGridRect = new Rect(leftMargin, top, gridColumns * zoomFactor + leftMargin, zoomFactor * gridRows + top);
        int rightLeft = leftMargin + gridPixelWidth + gridGap;
        rightGridRect = new Rect(rightLeft, top, gridColumns * zoomFactor + rightLeft, zoomFactor * gridRows + top);
        // Corner areas are 64 x 32 (right) and 24 x 32 (left) grid cells at the current zoom.
        bottomRightRect = new Rect(viewWidth - zoomFactor * 64, viewHeight - zoomFactor * 32, viewWidth, viewHeight);
        bottomLeftRect = new Rect(0, viewHeight - zoomFactor * 32, zoomFactor * 24, viewHeight);
        // Edge strips are eight cells wide, reaching from below the first text line to the top of
        // the corner areas.
        leftEdgeRect = new Rect(0, textLineHeight, zoomFactor * 8 - 1, viewHeight - zoomFactor * 32);
        rightEdgeRect = new Rect(viewWidth - zoomFactor * 8 - 1, textLineHeight, viewWidth, viewHeight - zoomFactor * 32);
    }

    // Selects frame rate range and preview size, then reads back the preview dimensions
    public final void setupCamera(boolean reportFailure) {
        // Does nothing until a camera is open.
        if (CameraHolder.camera == null) {
            return;
        }
        // Frame rates are in thousandths of a frame per second, so 32000 is 32 fps and 2000 is 2
        // fps.
        int minFps = 32000;
        int maxFps = 32000;
        for (int[] range : (cp = CameraHolder.getParameters()).getSupportedPreviewFpsRange()) {
            int low = range[0];
            // A range is taken only if its low end is above 2 fps and its high end does not exceed
            // the current best. For example, [15000,15000], [7000,30000], [30000,30000] ends at
            // 15–15 fps.
            if (low > minFps && range[1] > maxFps || low <= 2000) {
                continue;
            }
            int high = range[1];
            if (high <= maxFps) {
                maxFps = high;
                minFps = low;
            }
        }
        // Nothing is set if no range qualified; the parameters are read back either way once a
        // range has been tried.
        if (minFps > 2000 && maxFps < 32000) {
            try {
                cp.setPreviewFpsRange(minFps, maxFps);
                CameraHolder.camera.setParameters(cp);
                Log.i("SOIC", "Preview fps range: " + minFps / 1000.0 + " - " + maxFps / 1000.0);
            } catch (Exception e) {
                Log.e("SOIC", e.getMessage(), e);
            }
            cp = CameraHolder.getParameters();
        }
        // Picks a preview size at most 1280 wide and 1024 high that is not smaller in both
        // dimensions than the current pick, so the result depends on list order. For example,
        // 1920x1080, 1280x720, 640x480 selects 1280x720.
        int bestWidth = Integer.MIN_VALUE;
        int bestHeight = Integer.MIN_VALUE;
        for (Camera.Size size : cp.getSupportedPreviewSizes()) {
            int width = size.width;
            if (width <= bestWidth && size.height <= bestHeight || width > 1280) {
                continue;
            }
            int height = size.height;
            if (height <= 1024) {
                bestHeight = height;
                bestWidth = width;
            }
        }
        // The size is applied only when some size qualified.
        if (bestWidth != Integer.MIN_VALUE && bestHeight != Integer.MIN_VALUE) {
            try {
                cp.setPreviewSize(bestWidth, bestHeight);
                CameraHolder.camera.setParameters(cp);
                Log.i("SOIC", "Selected preview resolution: " + bestWidth + " x " + bestHeight);
            } catch (Exception e) {
                Log.e("SOIC", e.getMessage(), e);
            }
            cp = CameraHolder.getParameters();
        }
        // The announcement depends only on the caller's flag, not on whether the settings above
        // succeeded.
        if (reportFailure) {
            The_vOICe.announce(0, "Failure setting camera parameters");
        }
        // Frames are requested as NV21, with JPEG pictures at quality 85.
        cp.setPreviewFormat(ImageFormat.NV21);
        cp.setJpegQuality(85);
        cp.setPictureFormat(ImageFormat.JPEG);
        Log.i("SOIC", "Setting camera parameters...");
        try {
            CameraHolder.camera.setParameters(cp);
        } catch (Exception e) {
            Log.e("SOIC", e.getMessage(), e);
        }
        Log.i("SOIC", "Camera parameters set");
        // Reading the preview size is retried: after 500 ms with freshly fetched parameters, then
        // after another 1000 ms, then with 320 x 240 and 480 x 320 forced.
        try {
            previewWidth = cp.getPreviewSize().width;
            previewHeight = cp.getPreviewSize().height;
        } catch (Exception e1) {
            String firstMessage = e1.getMessage();
            try {
                Thread.sleep(500L);
                previewWidth = (cp = CameraHolder.getParameters()).getPreviewSize().width;
                previewHeight = cp.getPreviewSize().height;
            } catch (Exception e2) {
                Log.i("SOIC", "Could not read camera preview dimensions");
                String secondMessage = e2.getMessage();
                try {
                    Thread.sleep(1000L);
                    previewWidth = cp.getPreviewSize().width;
                    previewHeight = cp.getPreviewSize().height;
                } catch (Exception e3) {
                    Log.i("SOIC", "Could not read camera preview dimensions [2]");
                    String thirdMessage = e3.getMessage();
                    // Forcing a size writes it to the camera before the size is read back.
                    try {
                        cp.setPreviewSize(320, 240);
                        CameraHolder.camera.setParameters(cp);
                        previewWidth = cp.getPreviewSize().width;
                        previewHeight = cp.getPreviewSize().height;
                    } catch (Exception e4) {
                        Log.i("SOIC", "Could not set and read camera preview dimensions 320 x 240 [3]");
                        String fourthMessage = e4.getMessage();
                        try {
                            cp.setPreviewSize(480, 320);
                            CameraHolder.camera.setParameters(cp);
                            previewWidth = cp.getPreviewSize().width;
                            previewHeight = cp.getPreviewSize().height;
                        } catch (Exception e5) {
                            Log.i("SOIC", "Could not set and read camera preview dimensions 480 x 320 [4]");
                            String fifthMessage = e5.getMessage();
                            The_vOICe.showError("Unknown preview resolution: width " + previewWidth + ", height "
                                    + previewHeight + ". Reboot phone?");
                            try {
                                Thread.sleep(1000L);
                            } catch (Exception e6) {}
                            // If every attempt fails, the error is shown and the method throws,
                            // carrying all five failure messages with the newest first.
                            throw new NullPointerException("Could not get preview size (" + previewWidth + ","
                                    + previewHeight + ") " + fifthMessage + "; " + fourthMessage + "; "
                                    + thirdMessage + "; " + secondMessage + "; " + firstMessage);
                        }
                    }
                }
            }
        }
        Camera.Parameters parameters = cp;
        Log.i("SOIC", "Preview resolution: " + previewWidth + " x " + previewHeight + " @ encoding "
                + (parameters == null ? "unknown" : String.valueOf(parameters.getPreviewFormat())));
        // The buffer sizes depend on the preview size just read, so they are refreshed here in
        // non-zoomed mode.
        updateFrameSize(false);
        updateScaledBitmap(false);
        updateVgaBitmap();
        updateLabelBitmap();
        try {
            // Exposure compensation is set to the camera's maximum when enabled and to 0
            // otherwise.
            int compensation = cp.getMaxExposureCompensation();
            boolean compensate = The_vOICe.exposureCompensation;
            if (!compensate) {
                compensation = 0;
            }
            if (compensate && compensation > 0) {
                Log.i("SOIC", "Applying exposure compensation index " + compensation);
            }
            cp.setExposureCompensation(compensation);
            // Any auto-exposure lock is released where the camera supports one.
            if (cp.isAutoExposureLockSupported()) {
                cp.setAutoExposureLock(false);
            }
            CameraHolder.camera.setParameters(cp);
        } catch (Exception e) {
            Log.e("SOIC", e.getMessage(), e);
        }
        // Re-reads the parameters so that cp reflects what the camera actually accepted.
        cp = CameraHolder.getParameters();
    }

    // Bitmap of at most 640 x 480 pixels
    public final void updateVgaBitmap() {
        // Caps the size at 640 x 480, clamped to the preview or view size, and reallocates the
        // bitmap and pixel array only when the size changes.
        int width = previewWidth;
        int height = previewHeight;
        if (The_vOICe.useViewSize) {
            width = viewWidth;
            height = viewHeight;
        }
        vgaWidth = 640;
        vgaHeight = 480;
        if (640 > width) vgaWidth = width;
        if (480 > height) vgaHeight = height;
        Bitmap bitmap = vgaBitmap;
        // Unchanged dimensions keep the existing bitmap and pixel array.
        if (bitmap == null || bitmap.getWidth() != vgaWidth || vgaBitmap.getHeight() != vgaHeight) {
            try {
                vgaBitmap = Bitmap.createBitmap(vgaWidth, vgaHeight, Bitmap.Config.ARGB_8888);
                vgaPixels = new int[vgaWidth * vgaHeight];
            } catch (OutOfMemoryError oome) {
                The_vOICe.showToast("Out of memory! OM8a3");
                Log.e("SOIC", oome.getMessage(), oome);
                The_vOICe.objectDetectionEnabled = false;
                vgaBitmap = null;
                vgaPixels = null;
            } catch (Exception e) {
                The_vOICe.objectDetectionEnabled = false;
                Log.e("SOIC", e.getMessage(), e);
                vgaBitmap = null;
                vgaPixels = null;
            }
        }
    }

    /**
     * Touchpad events are passed through the touch path as well as the normal generic-motion
     * handling.
     */
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent e) {
        if ((e.getSource() & InputDevice.SOURCE_TOUCHPAD) != 0) {
            dispatchTouchEvent(e);
        }
        return super.dispatchGenericMotionEvent(e);
    }

    // Passes hover events on to the activity as touch events
    @Override
    public final boolean dispatchHoverEvent(MotionEvent e) {
        // The first hover event sets hoverOrZoom and schedules a ResetFlagTask after 100 ms; until
        // the flag is cleared, hover-move events return at once, which thins out move events.
        super.dispatchHoverEvent(e);
        if (!hoverOrZoom) {
            hoverOrZoom = true;
            Timer timer = hoverTimer;
            if (timer != null) {
                timer.cancel();
            }
            hoverTimer = new Timer();
            ResetFlagTask task = new ResetFlagTask(this, 0);
            try {
                hoverTimer.schedule(task, 100L);
            } catch (IllegalStateException ise) {}
        } else if (e.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            return true;
        }
        // Raw screen coordinates are stored in the activity; a negative Y ends processing of the
        // event here.
        The_vOICe.touchX = e.getRawX();
        if ((The_vOICe.touchY = e.getRawY()) < 0.0F) {
            return true;
        }
        // Hover becomes touch only under touch exploration with a single pointer, or when the
        // event comes from a mouse.
        if (The_vOICe.accessibilityManager.isTouchExplorationEnabled() && e.getPointerCount() == 1
                || (e.getSource() & InputDevice.SOURCE_MOUSE) != 0) {
            int action = e.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER) {
                The_vOICe.hovering = true;
            }
            if (action == MotionEvent.ACTION_HOVER_EXIT) {
                The_vOICe.hovering = false;
                The_vOICe.hoverIndex = -1;
            }
            // In 3D mode, hover is not treated as touch even when the event is forwarded.
            if (The_vOICe.is3D) {
                The_vOICe.hoverAsTouch = false;
            } else {
                The_vOICe.hoverAsTouch = true;
            }
            switch (action) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    // A mouse entering or leaving the view is not turned into a press or release;
                    // only finger hover is.
                    if ((e.getSource() & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE)
                        e.setAction(MotionEvent.ACTION_DOWN);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    e.setAction(MotionEvent.ACTION_MOVE);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    if ((e.getSource() & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE)
                        e.setAction(MotionEvent.ACTION_UP);
                    break;
            }
            ((Activity) context).dispatchTouchEvent(e);
        } else {
            // Other hover sources clear the flag and are consumed without being forwarded.
            The_vOICe.hoverAsTouch = false;
        }
        return true;
    }

    // Bitmap of at most 352 x 288 pixels for object labeling
    public final void updateLabelBitmap() {
        // Same sizing as updateVgaBitmap, but capped at 352 x 288; allocation failure turns label
        // detection off.
        int width = previewWidth;
        int height = previewHeight;
        if (The_vOICe.useViewSize) {
            width = viewWidth;
            height = viewHeight;
        }
        labelWidth = 352;
        labelHeight = 288;
        if (352 > width) labelWidth = width;
        if (288 > height) labelHeight = height;
        Bitmap bitmap = labelBitmap;
        // The bitmap is reallocated only when its size no longer matches.
        if (bitmap == null || bitmap.getWidth() != labelWidth || labelBitmap.getHeight() != labelHeight) {
            try {
                labelBitmap = Bitmap.createBitmap(labelWidth, labelHeight, Bitmap.Config.ARGB_8888);
                labelPixels = new int[labelWidth * labelHeight];
            } catch (OutOfMemoryError oome) {
                The_vOICe.showToast("Out of memory! OM8a4");
                Log.e("SOIC", oome.getMessage(), oome);
                The_vOICe.labelDetectionEnabled = false;
                labelBitmap = null;
                labelPixels = null;
            } catch (Exception e) {
                The_vOICe.labelDetectionEnabled = false;
                Log.e("SOIC", e.getMessage(), e);
                labelBitmap = null;
                labelPixels = null;
            }
        }
    }

    /**
     * In low-resolution mode without full resolution, and when previewOrZoom is false, the size is
     * capped at 352 x 288; otherwise it is the full source size. Allocation failure turns text
     * recognition off.
     */
    public final void updateScaledBitmap(boolean previewOrZoom) {
        int width = previewWidth;
        int height = previewHeight;
        if (The_vOICe.useViewSize) {
            width = viewWidth;
            height = viewHeight;
        }
        // Each cap is lowered to the source dimension when the source is smaller.
        int maxWidth = 352;
        if (352 > width) maxWidth = width;
        int maxHeight = 288;
        if (288 > height) maxHeight = height;
        if (!previewOrZoom && The_vOICe.lowResolution && !The_vOICe.fullResolution) {
            scaledWidth = maxWidth;
            scaledHeight = maxHeight;
        } else {
            scaledWidth = width;
            scaledHeight = height;
        }
        // These clamps matter only for the full-size branch when the source size is zero or
        // negative; the capped branch is already within bounds.
        if (scaledWidth > width) scaledWidth = width;
        if (scaledHeight > height) scaledHeight = height;
        Bitmap bitmap = scaledBitmap;
        // Reallocation happens only when the size changed, so calls with an unchanged size keep
        // the pixel array.
        if (bitmap == null || bitmap.getWidth() != scaledWidth || scaledBitmap.getHeight() != scaledHeight) {
            try {
                scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                scaledPixels = new int[scaledWidth * scaledHeight];
            } catch (OutOfMemoryError oome) {
                The_vOICe.showToast("Out of memory! OM8a2");
                Log.e("SOIC", oome.getMessage(), oome);
                The_vOICe.textRecognitionEnabled = false;
                scaledBitmap = null;
                scaledPixels = null;
            } catch (Exception e) {
                The_vOICe.textRecognitionEnabled = false;
                Log.e("SOIC", e.getMessage(), e);
                scaledBitmap = null;
                scaledPixels = null;
            }
        }
    }

    /**
     * Each draw installs lastBitmap as the displayed image when one exists.
     */
    @Override
    public final void onDraw(Canvas grid) {
        super.onDraw(grid);
        Bitmap bitmap = this.lastBitmap;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * Records the preview view's screen position into The_vOICe.viewLocation and copies it to
     * viewLeft and viewTop.
     */
    @Override
    public final void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);
        // Any failure reading the location is ignored, and the last stored location is used.
        View previewView = The_vOICe.previewView;
        if (previewView != null) {
            try {
                previewView.getLocationOnScreen(The_vOICe.viewLocation);
            } catch (Exception e) {}
        }
        int[] location = The_vOICe.viewLocation;
        The_vOICe.viewLeft = location[0];
        The_vOICe.viewTop = location[1];
        // When restart on resize is enabled and the size has changed more than once, the app
        // speaks a notice and restarts itself.
        if (The_vOICe.restartOnResize && The_vOICe.sizeChangeCount > 1) {
            Log.e("SOIC", "Window resized from " + oldW + " x " + oldH + " to " + width + " x " + height + " ");
            vOICeTTS.speak(13, "Window resized: restarting The vOICe to adjust");
            // A new activity instance is started in a new task before the current one finishes.
            Intent refresh = new Intent(The_vOICe.instance, The_vOICe.class);
            refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            The_vOICe.instance.startActivity(refresh);
            Activity activity = The_vOICe.instance;
            if (activity instanceof Activity) {
                activity.finish();
            }
            // The process exits right away, so nothing after this point runs.
            Runtime.getRuntime().exit(0);
        }
    }

    // Scales to the target size, with blurred native downsampling where enabled
    public final Bitmap scaleBitmap(Bitmap oldBitmap, int newWidth, int newHeight, int cellSize, boolean zoomedCameraLayout) {
        // Returns a newWidth x newHeight bitmap; the input bitmap is neither recycled nor changed.
        Bitmap bitmap;
        // The blurred native path runs only while scaling is on, and either processing is not
        // limited or the processing level has reached its threshold.
        if (useScaling && (!The_vOICe.limitProcessing || The_vOICe.processingLevel >= The_vOICe.processingThreshold)) {
            if (The_vOICe.blurEnabled && useScaling) {
                bitmap = null;
                try {
                    bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    // The blur source keeps the input's aspect ratio at the target width; for
                    // example, 640 x 480 scaled to width 176 gives 176 x 132.
                    Bitmap blurSrcBitmap = Bitmap.createScaledBitmap(oldBitmap, newWidth,
                            oldBitmap.getHeight() * newWidth / oldBitmap.getWidth(), true);
                    // Without reuse, a new blurred bitmap is returned, leaving blurSrcBitmap as it
                    // is.
                    Bitmap blurredBitmap = blurBitmap(context, blurSrcBitmap, 2.0F, false);
                    Bitmap blurScaledBitmap = Bitmap.createScaledBitmap(blurredBitmap, newWidth, newHeight, true);
                    // Only the intermediate blurred bitmap is recycled; its scaled copy goes to
                    // the native call.
                    blurredBitmap.recycle();
                    // The native call's result decides useScaling, so a false return, like an
                    // exception, turns the blurred path off for every later frame.
                    useScaling = vOICeNative.DS(oldBitmap, blurScaledBitmap, bitmap, cellSize, zoomedCameraLayout, 1.0F);
                } catch (Exception e) {
                    useScaling = false;
                }
                // The fallback replaces any partly filled output with a plain bilinear scale.
                if (!useScaling) {
                    bitmap = Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
                }
            } else {
                bitmap = Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
            }
        } else {
            // Without scaling, a plain filtered scale is used.
            bitmap = Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
        }
        return bitmap;
    }

    /**
     * Builds an image/png send intent for each package that can handle sendIntent, and offers them
     * with sendIntent in an activity picker; when no activity matches, nothing is shown.
     */
    public final void showShareChooser(Intent sendIntent, String chooserTitle) {
        ArrayList<Intent> initialIntents = new ArrayList<>();
        Context context = this.context;
        // Only activities that resolve sendIntent, queried without flags, are offered.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.setType("image/png");
                targetIntent.setPackage(resolveInfo.activityInfo.packageName);
                initialIntents.add(targetIntent);
            }
            Intent chooserIntent = new Intent();
            // The picker is started for a result, so the activity receives the choice under this
            // request code.
            chooserIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, sendIntent);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toArray(new Parcelable[0]));
            ((Activity) context).startActivityForResult(chooserIntent, 7110090);
        }
    }

    /**
     * Recycles the zoom bitmap and clears the field, so a second call does nothing.
     */
    public final void recycleZoomBitmap(int index) {
        Bitmap bitmap = this.zoomBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.zoomBitmap = null;
    }
}
