/*
 * Turns camera preview frames, or a still, shared or splash image, into a small pixel grid on a
 * dedicated thread. It starts face, text, barcode and label detection threads on the same frame,
 * and draws the grid with statistics, location and status text into an off-screen bitmap. run()
 * prepares buffers and the camera once, then loops one pass per frame until stopRequested: it
 * picks up and speaks setting changes, requests a preview frame, handles snapshots and shares,
 * fills and enhances the grid, draws, swaps the two view bitmaps and sleeps out the rest of
 * frameInterval. State is shared through the host view and static fields of The_vOICe and
 * CameraOverlayView, and several steps clear such a flag and then poll in 25 ms or 100 ms steps
 * until it changes or a limit passes. The other methods serve run(): two lay out stats rows, one
 * reads the CPU temperature and two are Java fallbacks for native image conversion.
 */
package vOICe.vOICe;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.media.FaceDetector;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import barcodes.BarcodeOptions;
import detectors.DetectorClients;
import textrecognizer.RecognizerOptions;
import text.Paragraph;
import text.Line;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * One pass loop per instance, entered once through Thread.start(). Apart from its own fields,
 * everything it reads and writes lives on host or in static fields, and the DetectionTask threads
 * it starts are handed this instance, so the order of writes within a pass matters when changing
 * it.
 */
public final class FrameProcessor extends Thread
{
    /**
     * The overlay view whose bitmaps, canvas, pixel arrays, detector clients and buffers this
     * thread fills and draws on; it is final, so one thread serves exactly one view.
     */
    public final CameraOverlayView host;
    /**
     * Sleep time in milliseconds computed at the end of every pass from frameInterval minus that
     * pass's duration, floored at 0, or fixed at 100 in identify mode 2. It is overwritten each
     * pass, so only the latest value means anything.
     */
    public long frameDelay;
    /**
     * Set true at the top of every pass and false once the loop has ended; it never turns false
     * during a pass, so it only tells whether the loop has been entered and not yet left.
     */
    public boolean running = false;
    /**
     * Candidate sysfs files for the CPU temperature. readCpuTemp probes them in this order and
     * stores the winning array position in CameraOverlayView.thermalPathIndex, so reordering or
     * inserting entries changes which file an already stored index points to.
     */
    public final String[] thermalPaths =
    {
        "/sys/devices/platform/notle_pcb_sensor.0/temperature",
        "/sys/devices/virtual/thermal/thermal_zone0/temp",
        "/sys/devices/virtual/thermal/thermal_zone1/temp",
        "/sys/devices/virtual/thermal/thermal_zone2/temp",
        "/sys/devices/virtual/thermal/thermal_zone3/temp",
        "/sys/devices/virtual/thermal/thermal_zone4/temp",
        "/sys/devices/virtual/thermal/thermal_zone5/temp",
        "/sys/devices/virtual/thermal/thermal_zone6/temp",
        "/sys/devices/virtual/thermal/thermal_zone7/temp",
        "/sys/devices/virtual/thermal/thermal_zone18/temp",
        "/sys/class/thermal/thermal_zone0/temp",
        "/sys/devices/platform/tmu/temperature",
        "/sys/class/hwmon/hwmon1/device/temp1_input",
        "/sys/devices/platform/s5p-tmu/temperature",
        "/sys/devices/system/cpu/cpufreq/cput_attributes/cur_temp",
        "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
        "/sys/kernel/debug/tegra_thermal/temp_tj"
    };
    /**
     * run() only reads this flag: it is checked at the top of each pass, it forces frameDelay to 0
     * so a stopping thread does not sleep a full interval, and it keeps the camera from being
     * reopened.
     */
    public boolean stopRequested = false;
    
    /**
     * Stores the view and names the thread; no work happens until start() calls run() on the new
     * thread.
     */
    public FrameProcessor(CameraOverlayView host)
    {
        this.host = host;
        setName("vOICeOverlay");
    }
    
    /**
     * Draws one label/value row under the grid in the left stats column. The label is left-aligned
     * at leftMargin and the value is right-aligned at leftMargin + inclinationTextWidth, so values line up
     * on their right edge. Rows are textSize + 5 pixels apart: with a 20 px text size, row 3 sits
     * 75 px below the base line.
     */
    public final void drawStatLine(int lineIndex, String label, String value)
    {
        // The base line sits 4 px below the bottom of the grid, which ends at textLineHeight +
        // zoomFactor * gridRows.
        float baseY = CameraOverlayView.zoomFactor * CameraOverlayView.gridRows + (CameraOverlayView.textLineHeight + 4);
        // textPaint is shared by all overlay text, so the left/right alignment and the shadow set
        // here stay on it after the call; run() clears the shadow before it draws the status line.
        Paint paint = CameraOverlayView.textPaint;
        float lineY = (paint.getTextSize() + 5) * lineIndex + baseY;
        paint.setTextAlign(Paint.Align.LEFT);
        // The shadow radius is a tenth of textScale, so the black halo grows with the text; zero
        // offsets centre it behind the glyphs, which keeps green text readable on any camera
        // image.
        paint.setShadowLayer(CameraOverlayView.textScale * 0.1F, 0.0F, 0.0F, Color.BLACK);
        host.canvas.drawText(label, CameraOverlayView.leftMargin, lineY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        host.canvas.drawText(value, CameraOverlayView.leftMargin + CameraOverlayView.inclinationTextWidth, lineY, paint);
    }
    
    /**
     * Same row layout as drawStatLine, but placed in the panel to the right of the grid. The x
     * positions are shifted by zoomFactor * gridColumns plus the right grid's offset.
     */
    public final void drawScaledStatLine(int lineIndex, String label, String value)
    {
        // The same base line formula as drawStatLine, so a row index lands at the same height in
        // both panels and the left and right stats columns line up.
        float baseY = CameraOverlayView.zoomFactor * CameraOverlayView.gridRows + (CameraOverlayView.textLineHeight + 4);
        Paint paint = CameraOverlayView.textPaint;
        float lineY = (paint.getTextSize() + 5) * lineIndex + baseY;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(CameraOverlayView.textScale * 0.1F, 0.0F, 0.0F, Color.BLACK);
        // The label starts inclinationTextWidth to the left of where the values right-align, matching
        // the spacing of the left column.
        int labelOffset = CameraOverlayView.leftMargin - CameraOverlayView.inclinationTextWidth + CameraOverlayView.gridPixelWidth + CameraOverlayView.gridGap;
        // Example: zoomFactor 4, 64 grid columns, leftMargin 10, inclinationTextWidth 100,
        // gridPixelWidth 256 and gridGap 20 give labelOffset 186, so the label starts at 256 + 186
        // = 442 and the value's right edge is at 256 + 286 = 542, exactly inclinationTextWidth
        // further right.
        host.canvas.drawText(label, CameraOverlayView.zoomFactor * CameraOverlayView.gridColumns + labelOffset, lineY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        int valueOffset = CameraOverlayView.leftMargin + CameraOverlayView.gridPixelWidth + CameraOverlayView.gridGap;
        host.canvas.drawText(value, CameraOverlayView.zoomFactor * CameraOverlayView.gridColumns + valueOffset, lineY, paint);
    }
    
    /**
     * Returns the CPU temperature in tenths of a degree Celsius, or -2730 when native code is not
     * loaded or an earlier probe found no sensor. While thermalPathIndex is -1 every entry of
     * thermalPaths is read and the highest reading wins; afterwards only the stored path is read.
     * Readings above 1000 in magnitude are treated as thousandths and divided by 100, smaller ones
     * as whole degrees and multiplied by 10: 45300 becomes 453 and 45 becomes 450.
     */
    public final int readCpuTemp()
    {
        // thermalPathIndex -2 marks a probe that found nothing, so no sensor file is read again
        // and the unknown value -2730 is returned at once.
        if(The_vOICe.nativeLoaded && CameraOverlayView.thermalPathIndex != -2)
        {
            // Start value below any real reading; if no path returns more than this, the probe
            // counts as failed.
            int cpuTemp = -273000;
            if(The_vOICe.nativeLoaded)
            {
                int index = CameraOverlayView.thermalPathIndex;
                if(index == -1)
                {
                    // Probe every known sensor path and remember the one with the highest reading
                    for(int pathIndex = 0; pathIndex < thermalPaths.length; ++pathIndex)
                    {
                        String thermalPath = thermalPaths[pathIndex];
                        // index starts at -1 and is increased before each read, so it always
                        // equals pathIndex and the stored value is the array position of the
                        // highest reading.
                        ++index;
                        int currentTemp = vOICeNative.intCPUTemp(thermalPath);
                        if(currentTemp > cpuTemp)
                        {
                            CameraOverlayView.thermalPathIndex = index;
                            cpuTemp = currentTemp;
                        }
                    }
                    // No path beat the start value, so -2 blocks future probes; this call still
                    // returns -273000 / 100 = -2730, the same value as the early exit.
                    if(cpuTemp == -273000)
                    {
                        CameraOverlayView.thermalPathIndex = -2;
                        Log.i("SOIC", "CPU temperature not found");
                    }
                } else
                if(index >= 0)
                {
                    cpuTemp = vOICeNative.intCPUTemp(thermalPaths[index]);
                    // Logs only when the reading leaves a 5000-wide band around the last logged
                    // value. Example: with loggedCpuTemp 45000 a reading of 47300 stays silent,
                    // while 50500 is logged and stores 50500 / 5000 * 5000 = 50000 as the new
                    // reference.
                    if((Math.abs(cpuTemp) > 1000 && Math.abs(cpuTemp) > The_vOICe.loggedCpuTemp + 5000) || Math.abs(cpuTemp) < The_vOICe.loggedCpuTemp - 5000)
                    {
                        The_vOICe.loggedCpuTemp = Math.abs(cpuTemp) / 5000 * 5000;
                        Log.i("SOIC", "CPU temperature: ".concat(String.format("%.1f\u00b0C", cpuTemp * 0.001)));
                    }
                }
            }
            if(Math.abs(cpuTemp) > 1000)
                return cpuTemp / 100;
            return cpuTemp * 10;
        }
        return -2730;
    }
    
    /**
     * Hands a saved file to the media scanner so it appears in galleries. Each call replaces
     * host.msc, and any failure is dropped without a message.
     */
    public final void scanFile(String path)
    {
        try
        {
            host.msc = new MediaScannerConnection(host.context, new MediaScanClient(this, path));
            host.msc.connect();
        }
        catch(Exception ignored)
        {}
    }

    /**
     * The Java form of the zoom that PD applies: the frame is converted at zoom times the grid
     * size and only its centre is kept in grayPixels, so zoom 2 sounds the middle half of the
     * view in each direction.
     */
    public final void convertZoomed(int zoom, boolean colorProcessing)
    {
        // frame holds the whole zoomed conversion, so its size grows with the square of the zoom:
        // a 64 x 64 grid at zoom 2 needs 128 x 128 ints, at zoom 4 256 x 256.
        int columns = CameraOverlayView.gridColumns;
        int rows = CameraOverlayView.gridRows;
        int[] frame = new int[columns * zoom * rows * zoom];
        vOICeNative.convertFrame(CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, columns * zoom, rows * zoom, host.frameData, frame, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing);
        // Grid row y is copied from zoomed row rows * (zoom - 1) / 2 + y, starting at column
        // columns * (zoom - 1) / 2. For 64 x 64 at zoom 2 that takes rows and columns 32 to 95 of
        // the 128-wide frame; zoom 1 gives offset 0 and a plain row-by-row copy.
        for(int y = 0; y < rows; y++)
            System.arraycopy(frame, (rows * (zoom - 1) / 2 + y) * columns * zoom + columns * (zoom - 1) / 2, host.grayPixels, y * columns, columns);
    }

    /**
     * Java path of vOICeNative.FM: the centre width x height of the fitted image, which is zoom
     * times that size, scaled to the grid into grayPixels.
     */
    public final void fitToGrid(int targetWidth, int targetHeight, int width, int height)
    {
        // The crop starts at half the margin: width 64 at zoom 2 (targetWidth 128) starts at x =
        // 32. fittedImage must be at least targetWidth x targetHeight, otherwise createBitmap
        // throws and the caller's handler catches it.
        Bitmap centre = Bitmap.createBitmap(host.fittedImage, (targetWidth - width) / 2, (targetHeight - height) / 2, width, height);
        // Filtered scaling to exactly gridColumns x gridRows; when high resolution doubled width
        // and height, this halves the crop back down to grid size, so grayPixels always receives
        // one pixel per grid cell.
        Bitmap.createScaledBitmap(centre, CameraOverlayView.gridColumns, CameraOverlayView.gridRows, true).getPixels(host.grayPixels, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
    }

    /**
     * Sets up buffers and the camera once, then repeats one pass per frame until stopRequested:
     * read state and announce changes, fetch a frame, fill grayPixels, start detectors, enhance,
     * draw into the hidden bitmap, swap and sleep. A pass can end early through continue after a
     * camera failure or a first bitmap allocation, which skips the drawing, the frame counter and
     * the frame-interval sleep.
     */
    @Override
    public final void run()
    {
        // Grid size is taken from the settings once per thread start, and grayPixels, colorPixels
        // and sharedPixels are sized from it only here; gridCellSize is their common length.
        CameraOverlayView.gridColumns = The_vOICe.gridColumnsSetting;
        CameraOverlayView.gridRows = The_vOICe.gridRowsSetting;
        CameraOverlayView.gridCellSize = CameraOverlayView.gridRows * CameraOverlayView.gridColumns;
        try
        {
            host.grayPixels = new int[CameraOverlayView.gridCellSize];
            host.colorPixels = new int[CameraOverlayView.gridCellSize];
            CameraOverlayView.sharedPixels = new int[CameraOverlayView.gridCellSize];
            // Nearest-neighbour scaling (filter false) of the background icon to grid size; its
            // pixels seed grayPixels, so the grid holds the icon until a frame or image replaces
            // it.
            host.sourceBitmap = Bitmap.createScaledBitmap(host.backgroundIconBitmap, CameraOverlayView.gridColumns, CameraOverlayView.gridRows, false);
            host.sourceBitmap.getPixels(host.grayPixels, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
        }
        catch(OutOfMemoryError ex)
        {
            // Allocation failures are reported and logged, and the thread carries on to camera
            // setup regardless.
            The_vOICe.showMessage("Out of memory! OM5a");
            Log.e("SOIC", ex.getMessage(), ex);
        }
        catch(Exception ex)
        {
            Log.e("SOIC", ex.getMessage(), ex);
        }
        // With a still image, text recognition is unsuspended so OCR can run on that image.
        if(The_vOICe.useStaticImage)
            host.ocrSuspended = false;
        // frameShown stays false until the end of the first pass; the camera-off message at the
        // bottom of the loop uses it to choose its wording.
        host.frameShown = false;
        CameraOverlayView.previewPaused = true;
        host.layoutOverlay();
        // cp is cleared here, so the null check below is always true on thread start and
        // setupCamera(false) always runs once when a camera or still image is present.
        CameraOverlayView.cp = null;
        // cameraAvailable is fixed at start and only ever set to true later, when the camera is
        // reopened successfully; its false value together with cameraErrorCount > 2 selects the
        // splash image as the grid source.
        boolean cameraAvailable = CameraHolder.camera != null || The_vOICe.useStaticImage;
        if(cameraAvailable)
        {
            if(CameraOverlayView.cp == null)
                try
                {
                    host.setupCamera(false);
                }
                catch(Exception ignored) { }
            // A still image needs frame size and the scaled, VGA and label bitmaps prepared here
            // once, since no preview frames will arrive to set them.
            if(The_vOICe.useStaticImage)
            {
                CameraOverlayView.updateFrameSize(false);
                host.updateScaledBitmap(false);
                host.updateVgaBitmap();
                host.updateLabelBitmap();
            }
            if(CameraHolder.camera != null)
                CameraHolder.camera.setErrorCallback(host.errorCallback);
        }
        // Chosen on the first pass that has a camera and kept for the life of the thread, also
        // across a later camera reopen.
        Camera.Size previewSize = null;
        // Counts back-to-back passes whose camera block threw; it is reset once a pass gets past
        // starting the preview, and more than 5 requests an app quit.
        int consecutiveFailures = 0;
        while(!stopRequested)
        {
            running = true;
            // heading is captured at the start of the pass so the compass drawing and the heading
            // text agree even if headingIndex changes mid-pass; the zoom used for cameraRect is
            // captured the same way.
            final int heading = The_vOICe.headingIndex;
            final int currentZoomLevel = The_vOICe.zoomLevel;
            // frameStart times the whole pass; the sleep at the end subtracts the elapsed time
            // from frameInterval.
            final long frameStart = System.currentTimeMillis();
            try
            {
                // gridBitmap is rebuilt when missing or of the wrong size; the snapshot step nulls
                // it to force a rebuild on the next pass.
                if(host.gridBitmap == null || host.gridBitmap.getWidth() != CameraOverlayView.gridColumns || host.gridBitmap.getHeight() != CameraOverlayView.gridRows)
                    host.gridBitmap = Bitmap.createBitmap(CameraOverlayView.gridColumns, CameraOverlayView.gridRows, Bitmap.Config.ARGB_8888);
            }
            catch(OutOfMemoryError ex)
            {
                The_vOICe.showMessage("Out of memory! OM5c");
                Log.e("SOIC", ex.getMessage(), ex);
            }
            catch(Exception ex)
            {
                Log.e("SOIC", ex.getMessage(), ex);
            }
            // Face detection buffers follow processWidth x processHeight and are rebuilt only when
            // blackBitmap is missing or that size changed. The android.media FaceDetector is
            // created for at most 16 faces.
            if(The_vOICe.faceDetectionAvailable && The_vOICe.faceDetectionEnabled && (CameraOverlayView.blackBitmap == null || CameraOverlayView.blackBitmap.getWidth() != CameraOverlayView.processWidth || CameraOverlayView.blackBitmap.getHeight() != CameraOverlayView.processHeight))
                try
                {
                    CameraOverlayView.blackBitmap = Bitmap.createBitmap(CameraOverlayView.processWidth, CameraOverlayView.processHeight, Bitmap.Config.RGB_565);
                    CameraOverlayView.setFaceDetector(host, new FaceDetector(CameraOverlayView.processWidth, CameraOverlayView.processHeight, 16));
                    host.blurPixels = new int[CameraOverlayView.processWidth * CameraOverlayView.processHeight];
                }
                catch(OutOfMemoryError ex)
                {
                    The_vOICe.showMessage("Out of memory! OM8a1");
                    Log.e("SOIC", ex.getMessage(), ex);
                    // Any failure turns face detection off and nulls blackBitmap, which keeps the
                    // per-frame face step below from running.
                    The_vOICe.faceDetectionEnabled = false;
                    CameraOverlayView.blackBitmap = null;
                    host.blurPixels = null;
                }
                catch(Exception ex)
                {
                    The_vOICe.faceDetectionEnabled = false;
                    Log.e("SOIC", ex.getMessage(), ex);
                    CameraOverlayView.blackBitmap = null;
                    host.blurPixels = null;
                }
            // The text recognizer is created on demand; if creation throws, recognizer stays null
            // and creation is tried again on every pass while recognition stays enabled.
            if(The_vOICe.textRecognitionEnabled && !host.ocrSuspended && host.recognizer == null)
                try
                {
                    host.recognizer = DetectorClients.textRecognizer(RecognizerOptions.defaultOptions);
                }
                catch(Exception ex)
                {
                    DebugLog.Logger.logError(ex, new StringBuilder("TD1: "), "SOIC", ex);
                }
            if(The_vOICe.objectDetectionEnabled && host.visionClient == null)
                try
                {
                    // formatMask ORs 1 with the eleven listed flags: 1 + 7934 = 7935. Of the
                    // powers of two up to 4096, only 256 is left unset.
                    int[] formatFlags = {2, 4, 8, 16, 32, 64, 128, 512, 1024, 2048, 4096};
                    int formatMask = 1;
                    for(int flagIndex = 0; flagIndex < 11; ++flagIndex)
                        formatMask |= formatFlags[flagIndex];
                    // Like the recognizer, a failed creation leaves visionClient null, so it is
                    // tried again next pass.
                    host.visionClient = DetectorClients.barcodeScanner(new BarcodeOptions(formatMask, false, null));
                }
                catch(Exception ex)
                {
                    DebugLog.Logger.logError(ex, new StringBuilder("BD1: "), "SOIC", ex);
                }
            // Label detection setup runs only while interpreter is null: the label list is loaded
            // first, then the model asset is read into a direct buffer and the TensorFlow Lite
            // interpreter is built from it.
            if(The_vOICe.labelDetectionEnabled && host.interpreter == null)
                try
                {
                    CameraOverlayView.setLabelList(host, CameraOverlayView.loadLabels(host, host.context.getApplicationContext()));
                    try
                    {
                        // The model asset is copied into a direct buffer in native byte order,
                        // which the interpreter constructor takes. Its size comes from
                        // available(), and readFully() fills the array.
                        int available;
                        byte[] modelBytes;
                        try(InputStream stream = host.context.getAssets().open(host.modelFile))
                        {
                            available = stream.available();
                            modelBytes = new byte[available];
                            // readFully throws if the stream ends before available() bytes have
                            // been read, which lands in the IOException handler below.
                            new DataInputStream(stream).readFully(modelBytes);
                        }
                        ByteBuffer modelBuffer = ByteBuffer.allocateDirect(available).order(ByteOrder.nativeOrder());
                        modelBuffer.put(modelBytes);
                        try
                        {
                            Log.i("SOIC", "Creating neural model interpreter");
                            org.tensorflow.lite.Interpreter.Options tfliteOptions = CameraOverlayView.getInterpreterOptions(host);
                            host.interpreter = new org.tensorflow.lite.Interpreter(modelBuffer, tfliteOptions);
                        }
                        catch(Exception exc)
                        {
                            Log.e("SOIC", "Could not create model interpreter", exc);
                            // As with other label failures, object labeling is turned off.
                            The_vOICe.labelDetectionEnabled = false;
                            // The rethrow is not an IOException, so it passes the handler below
                            // and reaches the CD1 handler, skipping the shape setup and the buffer
                            // allocations.
                            throw exc;
                        }
                        // The two shape arrays are stored and logged as the model's input and
                        // output shapes. Elements 0 to 3 of the first become resultX, resultY,
                        // resultSize and resultCount, so that shape must have at least four
                        // entries.
                        CameraOverlayView.setObjectResults(host, host.interpreter.a().shape());
                        CameraOverlayView.setFaceResults(host, host.interpreter.b().shape());
                        Log.i("SOIC", "Neural model input shape: " + Arrays.toString(host.objectResults));
                        Log.i("SOIC", "Neural model output shape: " + Arrays.toString(CameraOverlayView.getFaceResults(host)));
                        CameraOverlayView.setResultX(host, host.objectResults[0]);
                        CameraOverlayView.setResultY(host, host.objectResults[1]);
                        CameraOverlayView.setResultSize(host, host.objectResults[2]);
                        CameraOverlayView.setResultCount(host, host.objectResults[3]);
                        // touchCheck receives a new array of resultSize * resultY ints; for a
                        // first shape of [1, 224, 224, 3] that is 224 * 224 = 50176 entries.
                        CameraOverlayView.touchCheck(host, new int[host.resultSize * host.resultY]);
                    }
                    catch(IOException ioException)
                    {
                        // A missing or unreadable asset is only logged: labelDetectionEnabled
                        // stays on and interpreter stays null, so the whole setup is tried again
                        // next pass.
                        Log.e("SOIC", "File not found?", ioException);
                    }
                    ByteBuffer.allocateDirect(host.resultX * host.resultY * host.resultSize * CameraOverlayView.getResultCount(host) * 4).order(ByteOrder.nativeOrder());
                    ByteBuffer.allocateDirect(host.resultX * host.labelList.size() * 4).order(ByteOrder.nativeOrder());
                }
                catch(Exception ex)
                {
                    DebugLog.Logger.logError(ex, new StringBuilder("CD1: "), "SOIC", ex);
                }
            // The view is split in two halves for stereo view: leftPanelRect stops one pixel short
            // of the middle and previewRect starts at it.
            CameraOverlayView.leftPanelRect = new Rect(0, 0, CameraOverlayView.viewWidth / 2 - 1, CameraOverlayView.viewHeight);
            CameraOverlayView.previewRect = new Rect(CameraOverlayView.viewWidth / 2, 0, CameraOverlayView.viewWidth, CameraOverlayView.viewHeight);
            // cameraRect is where the grid and the face and text overlays go. Touch mode takes the
            // whole view; full-frame mode starts below the status bar at textLineHeight.
            if(The_vOICe.inTouchMode || The_vOICe.fullFrameMode)
            {
                int cameraLeft = 0;
                int cameraTop = The_vOICe.inTouchMode ? 0 : CameraOverlayView.textLineHeight;
                int cameraRight = CameraOverlayView.viewWidth;
                int cameraBottom = CameraOverlayView.viewHeight;
                CameraOverlayView.cameraRect = new Rect(cameraLeft, cameraTop, cameraRight, cameraBottom);
            } else
            {
                // Otherwise the rectangle is centred and shrunk by the zoom level, which is used
                // as a divisor. Example: a 1280 x 720 view at zoom 2 gives (320, 180) to (960,
                // 540); zoom 1 gives the full view.
                int cameraLeft = CameraOverlayView.viewWidth / 2 - CameraOverlayView.viewWidth / currentZoomLevel / 2;
                int cameraTop = CameraOverlayView.viewHeight / 2 - CameraOverlayView.viewHeight / currentZoomLevel / 2;
                int cameraRight = CameraOverlayView.viewWidth / 2 + CameraOverlayView.viewWidth / currentZoomLevel / 2;
                int cameraBottom = CameraOverlayView.viewHeight / 2 + CameraOverlayView.viewHeight / currentZoomLevel / 2;
                CameraOverlayView.cameraRect = new Rect(cameraLeft, cameraTop, cameraRight, cameraBottom);
            }
            // Audio routes are compared with the values from the last pass, so each connect or
            // disconnect is announced exactly once.
            The_vOICe.bluetoothA2dpOn = The_vOICe.audioManager != null && The_vOICe.audioManager.isBluetoothA2dpOn();
            The_vOICe.wiredHeadsetOn = playback.PlaybackMode.isWiredHeadsetOn();
            if(The_vOICe.bluetoothA2dpOn != The_vOICe.lastBluetoothA2dpOn || The_vOICe.wiredHeadsetOn != The_vOICe.lastWiredHeadsetOn)
            {
                // If both routes change in the same pass, the wired headset text overwrites the
                // Bluetooth text in pendingAnnouncement, and only it is spoken.
                if(The_vOICe.bluetoothA2dpOn != The_vOICe.lastBluetoothA2dpOn)
                {
                    if(The_vOICe.bluetoothA2dpOn)
                        The_vOICe.pendingAnnouncement = host.context.getString(R.string.bluetooth_stereo_on) + "...";
                    else
                        The_vOICe.pendingAnnouncement = host.context.getString(R.string.bluetooth_stereo_off) + "...";
                    // Speech volume follows the route: with routeVolume 0 a newly connected route
                    // restores savedVolume, and with routeVolume above 0 a dropped route sets
                    // speechVolume to 0.
                    if(The_vOICe.bluetoothA2dpOn && The_vOICe.routeVolume == 0)
                        The_vOICe.speechVolume = The_vOICe.savedVolume;
                    if(!The_vOICe.bluetoothA2dpOn && The_vOICe.routeVolume > 0)
                        The_vOICe.speechVolume = 0;
                }
                if(The_vOICe.wiredHeadsetOn != The_vOICe.lastWiredHeadsetOn)
                {
                    if(The_vOICe.wiredHeadsetOn)
                        The_vOICe.pendingAnnouncement = host.context.getString(R.string.wired_headset_on) + "...";
                    else
                        The_vOICe.pendingAnnouncement = host.context.getString(R.string.wired_headset_off) + "...";
                    if(The_vOICe.wiredHeadsetOn && The_vOICe.routeVolume == 0)
                        The_vOICe.speechVolume = The_vOICe.savedVolume;
                    if(!The_vOICe.wiredHeadsetOn && The_vOICe.routeVolume > 0)
                        The_vOICe.speechVolume = 0;
                }
                vOICeTTS.speak(0, The_vOICe.pendingAnnouncement);
                The_vOICe.lastBluetoothA2dpOn = The_vOICe.bluetoothA2dpOn;
                The_vOICe.lastWiredHeadsetOn = The_vOICe.wiredHeadsetOn;
                // announcementPending makes a later step of the pass show pendingAnnouncement in
                // the status line and flush speech, after the overlay bitmaps exist.
                The_vOICe.announcementPending = true;
            }
            // Retries camera setup in any pass where an earlier attempt left cp
            // null.
            if(CameraHolder.camera != null && CameraOverlayView.cp == null)
                try
                {
                    host.setupCamera(false);
                }
                catch(Exception ignored) { }
            // snapshotWidth and snapshotHeight default to the chosen preview size only while
            // either of them is still 0, so a configured snapshot size is kept.
            if(CameraHolder.camera != null && previewSize == null)
            {
                previewSize = The_vOICe.pickPreviewSize(CameraHolder.camera);
                if(previewSize != null)
                {
                    The_vOICe.cameraPreviewWidth = previewSize.width;
                    The_vOICe.cameraPreviewHeight = previewSize.height;
                    if(The_vOICe.snapshotWidth == 0 || The_vOICe.snapshotHeight == 0)
                    {
                        The_vOICe.snapshotWidth = The_vOICe.cameraPreviewWidth;
                        The_vOICe.snapshotHeight = The_vOICe.cameraPreviewHeight;
                    }
                }
            }
            // Flash handling runs each pass the camera has a flash. wantTorch is true when flash
            // is allowed and either identify mode is on or a colour filter other than 10 is
            // active.
            if(CameraHolder.camera != null && The_vOICe.flashAvailable)
            {
                boolean wantTorch = The_vOICe.flashAllowed && (The_vOICe.identifyMode > 0 || The_vOICe.colorFilter != 10);
                // Without cp the camera is set up again, this time with true, and no flash mode is
                // changed in this branch.
                if(CameraOverlayView.cp == null)
                    try
                    {
                        host.setupCamera(true);
                    }
                    catch(Exception ignored) { }
                else
                if(wantTorch != The_vOICe.torchRequested)
                {
                    // When wantTorch differs from torchRequested, the flash is first set off and
                    // applied while previewing; flashOff keeps that off step from repeating until
                    // the matching branch clears it, and torch mode is then set on cp.
                    if(!host.flashOff && CameraHolder.previewing)
                        try
                        {
                            host.flashOff = true;
                            CameraOverlayView.cp.setFlashMode("off");
                            CameraHolder.camera.setParameters(CameraOverlayView.cp);
                        }
                        catch(Exception errorOff)
                        {
                            Log.e("SOIC", errorOff.getMessage(), errorOff);
                        }
                    try
                    {
                        CameraOverlayView.cp.setFlashMode("torch");
                    }
                    catch(Exception errorTorch)
                    {
                        Log.e("SOIC", errorTorch.getMessage(), errorTorch);
                    }
                } else
                {
                    // When they match, flashOff is cleared and the flash mode set on cp is off.
                    host.flashOff = false;
                    try
                    {
                        CameraOverlayView.cp.setFlashMode("off");
                    }
                    catch(Exception errorOffOnly)
                    {
                        Log.e("SOIC", errorOffOnly.getMessage(), errorOffOnly);
                    }
                }
                try
                {
                    // All branches end here, so the chosen mode is applied by one setParameters
                    // call; after a failed setup cp can still be null, and the exception is only
                    // logged.
                    CameraHolder.camera.setParameters(CameraOverlayView.cp);
                }
                catch(Exception errorApply)
                {
                    Log.e("SOIC", errorApply.getMessage(), errorApply);
                }
            }
            // torchActive mirrors the flash mode held by cp; speaking only on a change from the
            // last pass keeps the message from repeating every frame. A null cp throws inside the
            // try and is ignored.
            if(The_vOICe.flashAvailable && The_vOICe.flashAllowed)
                try
                {
                    The_vOICe.torchActive = "torch".equals(CameraOverlayView.cp.getFlashMode());
                    if(!The_vOICe.lastTorchActive && The_vOICe.torchActive)
                        vOICeTTS.speak(2, host.context.getString(R.string.toast_torch_on));
                    if(The_vOICe.lastTorchActive && !The_vOICe.torchActive)
                        vOICeTTS.speak(2, host.context.getString(R.string.toast_torch_off));
                    The_vOICe.lastTorchActive = The_vOICe.torchActive;
                }
                catch(Exception ignored) { }
            // Identify mode, sound and zoom changes are each announced once, by comparing with the
            // matching last value and then updating it.
            if(The_vOICe.identifyMode != The_vOICe.lastIdentifyMode)
            {
                if(The_vOICe.identifyMode != 0)
                {
                    StringBuilder builder = new StringBuilder();
                    UiUtil.appendString(host.context, R.string.menu_identify, builder, " ");
                    vOICeTTS.speak(2, builder.append(host.context.getString(R.string.toast_caption_on)).toString());
                } else
                {
                    StringBuilder builder = new StringBuilder();
                    UiUtil.appendString(host.context, R.string.menu_identify, builder, " ");
                    vOICeTTS.speak(2, builder.append(host.context.getString(R.string.toast_caption_off)).toString());
                }
                The_vOICe.lastIdentifyMode = The_vOICe.identifyMode;
            }
            if(The_vOICe.soundOn != The_vOICe.lastSoundOn)
            {
                if(The_vOICe.soundOn)
                    vOICeTTS.speak(2, host.context.getString(R.string.toast_sound_on));
                else
                    vOICeTTS.speak(2, host.context.getString(R.string.toast_sound_off));
                The_vOICe.lastSoundOn = The_vOICe.soundOn;
            }
            if(The_vOICe.zoomLevel != The_vOICe.lastZoomLevel)
            {
                // Only zoom levels 1, 2 and 4 have a message; any other level is recorded without
                // speech.
                if(The_vOICe.zoomLevel == 1)
                    vOICeTTS.speak(2, host.context.getString(R.string.toast_zoom_1x));
                else
                if(The_vOICe.zoomLevel == 2)
                    vOICeTTS.speak(2, host.context.getString(R.string.toast_zoom_2x));
                else
                if(The_vOICe.zoomLevel == 4)
                    vOICeTTS.speak(2, host.context.getString(R.string.toast_zoom_4x) + " " + "4x");
                The_vOICe.lastZoomLevel = The_vOICe.zoomLevel;
            }
            // Camera step: request one preview frame and wait for it. An exception anywhere in
            // this block costs a 3 s pause and skips the rest of the pass.
            if(CameraHolder.camera != null)
                try
                {
                    // Autofocus is triggered on every third frame number, with no callback.
                    if(CameraHolder.previewing && The_vOICe.autoFocusEnabled && The_vOICe.frameNumber % 3 == 0)
                        try
                        {
                            CameraHolder.camera.autoFocus(null);
                        }
                        catch(Exception ignored) { }
                    // A one-shot callback delivers a single frame, so it is registered again on
                    // every pass before the wait below.
                    CameraHolder.camera.setOneShotPreviewCallback(host.previewCallback);
                    host.previewReady = false;
                    host.waitCounter = 0;
                    if(!CameraHolder.previewing)
                        try
                        {
                            CameraHolder.camera.startPreview();
                            CameraHolder.previewing = true;
                        }
                        catch(Exception exc)
                        {
                            Log.e("SOIC", "Problem starting camera preview [1]: " + exc.getMessage(), exc);
                        }
                    consecutiveFailures = 0;
                    // Waits in 25 ms steps for at most 160 steps, 4 s, and also stops early once
                    // the camera is no longer wanted or has gone.
                    while(!host.previewReady && host.waitCounter < 160 && The_vOICe.cameraWanted && CameraHolder.camera != null)
                        try
                        {
                            Thread.sleep(25L);
                            ++host.waitCounter;
                        }
                        catch(Exception errorWaiting)
                        {
                            Log.e("SOIC", errorWaiting.getMessage(), errorWaiting);
                        }
                    // Only a wait that ran all 160 steps counts as a timeout; the camera is then
                    // released and opened again, and the pass goes on with whatever frameData
                    // holds.
                    if(host.waitCounter == 160)
                    {
                        Log.e("SOIC", "Preview timeout [1]");
                        Log.i("SOIC", "Attempting recovery by releasing and reconnecting camera...");
                        CameraHolder.releaseCamera("(requested state)");
                        CameraHolder.openCamera("(requested state)");
                    }
                }
                catch(Exception error)
                {
                    Log.e("SOIC", error.getMessage(), error);
                    try
                    {
                        Thread.sleep(3000L);
                    }
                    catch(Exception ignored) { }
                    // Six failing passes in a row, each followed by a 3 s sleep, set both quit
                    // flags.
                    ++consecutiveFailures;
                    if(consecutiveFailures > 5)
                    {
                        The_vOICe.quitRequested = true;
                        The_vOICe.quitNow = true;
                    }
                    // continue skips drawing, frame counting and the frame-interval sleep; the 3 s
                    // sleep above is the only delay in this case.
                    continue;
                }
            // The two view-sized bitmaps are made on the first passes that get this far, one per
            // pass, and each creation ends its pass, so drawing starts on the third such pass. A
            // failed allocation is tried again next pass.
            if(host.overlayBitmap == null)
            {
                try
                {
                    host.overlayBitmap = Bitmap.createBitmap(CameraOverlayView.viewWidth, CameraOverlayView.viewHeight, Bitmap.Config.ARGB_8888);
                    host.canvas = new Canvas(host.overlayBitmap);
                }
                catch(OutOfMemoryError ex)
                {
                    The_vOICe.showMessage("Out of memory! OM8b");
                    Log.e("SOIC", ex.getMessage(), ex);
                }
                catch(Exception ex)
                {
                    Log.e("SOIC", ex.getMessage(), ex);
                }
                continue;
            }
            if(host.previewBmp == null)
            {
                try
                {
                    host.previewBmp = Bitmap.createBitmap(CameraOverlayView.viewWidth, CameraOverlayView.viewHeight, Bitmap.Config.ARGB_8888);
                    // Each creation points canvas at the new bitmap, so the first drawing pass
                    // draws on previewBmp.
                    host.canvas = new Canvas(host.previewBmp);
                }
                catch(OutOfMemoryError ex)
                {
                    The_vOICe.showMessage("Out of memory! OM8c");
                    Log.e("SOIC", ex.getMessage(), ex);
                }
                catch(Exception ex)
                {
                    Log.e("SOIC", ex.getMessage(), ex);
                }
                continue;
            }
            // Shows the route announcement in the status line and flushes queued speech.
            if(The_vOICe.announcementPending)
            {
                The_vOICe.showStatus(The_vOICe.pendingAnnouncement);
                The_vOICe.flushSpeech();
            }
            // A pending high-resolution snapshot. The flag is cleared first, so a failure anywhere
            // below is not retried on the next pass.
            if(The_vOICe.pictureSizePending && CameraHolder.camera != null)
                try
                {
                    The_vOICe.showStatus(host.context.getString(R.string.toast_hires_auto) + " (" + The_vOICe.snapshotWidth + "x" + The_vOICe.snapshotHeight + ")...");
                    The_vOICe.pictureSizePending = false;
                    // Picture size and rotation are set on cp and applied before the picture is
                    // taken.
                    CameraOverlayView.cp.setPictureSize(The_vOICe.snapshotWidth, The_vOICe.snapshotHeight);
                    CameraOverlayView.cp.setRotation(The_vOICe.displayRotation);
                    try
                    {
                        CameraHolder.camera.setParameters(CameraOverlayView.cp);
                    }
                    catch(Exception paramError)
                    {
                        Log.e("SOIC", paramError.getMessage(), paramError);
                    }
                    if(!CameraHolder.previewing)
                        try
                        {
                            CameraHolder.camera.startPreview();
                            CameraHolder.previewing = true;
                        }
                        catch(Exception ignored) { }
                    // Without continuous autofocus, one autofocus run with the host's handler
                    // precedes the shot and useBlur is cleared, so the loop below waits up to 4 s
                    // for it to be set again. With autofocus on, useBlur is not cleared and the
                    // wait may end at once.
                    if(CameraHolder.previewing && !The_vOICe.autoFocusEnabled)
                    {
                        CameraOverlayView.useBlur = false;
                        try
                        {
                            CameraHolder.camera.autoFocus(host.autoFocusHandler);
                        }
                        catch(Exception focusError)
                        {
                            Log.e("SOIC", focusError.getMessage(), focusError);
                        }
                    }
                    host.waitCounter = 0;
                    while(!CameraOverlayView.useBlur && host.waitCounter < 160)
                        try
                        {
                            Thread.sleep(25L);
                            ++host.waitCounter;
                        }
                        catch(Exception ignored) { }
                    // snapshotPending is set before takePicture and the loop waits up to 4 s for
                    // it to clear; reaching 160 steps only logs a timeout and the steps after it
                    // still run.
                    host.snapshotPending = true;
                    CameraHolder.camera.takePicture(null, null, host.pictureHandler);
                    host.waitCounter = 0;
                    while(host.snapshotPending && host.waitCounter < 160)
                        try
                        {
                            Thread.sleep(25L);
                            ++host.waitCounter;
                        }
                        catch(Exception ignored) { }
                    if(host.waitCounter == 160)
                        Log.e("SOIC", "Snapshot timeout");
                    vOICeTTS.speak(3, host.context.getString(R.string.toast_autotake));
                    // In this combination the picture is announced, a 1 s pause follows and
                    // snapshotTaken is set; in every other case the file size and name of
                    // picturePath are appended to the log.
                    if(!The_vOICe.skipSnapshotWait && The_vOICe.faceOn && The_vOICe.ocrOn && (The_vOICe.bluetoothA2dpOn || The_vOICe.wiredHeadsetOn || The_vOICe.frontCamera))
                    {
                        vOICeTTS.speak(3, host.context.getString(R.string.photo_take));
                        try
                        {
                            Thread.sleep(1000L);
                        }
                        catch(Exception ignored) { }
                        The_vOICe.snapshotTaken = true;
                    } else
                    {
                        try
                        {
                            String path = CameraOverlayView.picturePath;
                            String fileName;
                            if(path != null)
                            {
                                // The logged name is the part after the last slash of
                                // picturePath.
                                int j = path.lastIndexOf("/");
                                fileName = CameraOverlayView.picturePath.substring(j + 1);
                            } else
                                fileName = null;
                            if(fileName != null)
                                The_vOICe.appendLog(The_vOICe.fileSize(fileName) + "\t" + fileName);
                        }
                        catch(Exception ignored) { }
                    }
                    // The saved file, if any, is handed to the media scanner.
                    String savedPath = CameraOverlayView.picturePath;
                    if(savedPath != null)
                        scanFile(savedPath);
                    // Android's takePicture stops the preview, so it is restarted here with a
                    // repeating callback and waited for up to 4 s; gridBitmap is dropped so the
                    // next pass rebuilds it.
                    host.gridBitmap = null;
                    host.previewReady = false;
                    host.waitCounter = 0;
                    try
                    {
                        CameraHolder.camera.setPreviewCallback(host.previewCallback);
                        CameraHolder.camera.startPreview();
                        CameraHolder.previewing = true;
                    }
                    catch(Exception exc)
                    {
                        Log.e("SOIC", "Problem starting camera preview [2]: " + exc.getMessage(), exc);
                    }
                    while(!host.previewReady && host.waitCounter < 160)
                        try
                        {
                            Thread.sleep(25L);
                            ++host.waitCounter;
                        }
                        catch(Exception errorWait)
                        {
                            Log.e("SOIC", errorWait.getMessage(), errorWait);
                        }
                    if(host.waitCounter == 160)
                        Log.e("SOIC", "Preview timeout [2]");
                }
                catch(Exception error)
                {
                    // Any exception in the snapshot step reports the current storage in the status
                    // line and flips saveToSdCard, so the next attempt and its messages name the
                    // other storage.
                    Log.e("SOIC", "ERROR: Could not save snapshot");
                    if(The_vOICe.saveToSdCard)
                        The_vOICe.showStatus("Error writing snapshot to SD card");
                    else
                        The_vOICe.showStatus("Error writing snapshot to internal flash");
                    The_vOICe.saveToSdCard ^= true;
                }
            // processing is true while this pass reads the frame and starts detectors, and false
            // again before enhancement.
            host.processing = true;
            // By De Morgan this is processAlways || identifyMode > 0 || colorFilter != 10, so
            // colour processing is off only with no filter (10), identify mode off and
            // processAlways off.
            final boolean colorProcessing = !(!The_vOICe.processAlways && The_vOICe.identifyMode <= 0 && The_vOICe.colorFilter == 10);
            final boolean highResolution = The_vOICe.highResolution;
            // && binds tighter than ||: input exists when a camera frame has arrived or a still
            // image is in use.
            if(CameraHolder.camera != null && host.frameData != null || The_vOICe.useStaticImage)
            {
                // grayPixels is filled from the camera frame in one of three ways:
                // host.previewFrame when native processing is chosen, vOICeNative.PD when the
                // library is loaded, or convertZoomed in Java. A still image skips all three and
                // is handled further below.
                if(The_vOICe.processInNative && The_vOICe.nativeLoaded && !The_vOICe.useStaticImage)
                    host.previewFrame(CameraOverlayView.gridColumns, CameraOverlayView.gridRows, The_vOICe.zoomLevel, host.frameData, host.grayPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing, highResolution);
                else
                if(!The_vOICe.useStaticImage)
                    if(The_vOICe.nativeLoaded)
                        vOICeNative.PD(false, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.gridColumns, CameraOverlayView.gridRows, The_vOICe.zoomLevel, host.frameData, host.grayPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing, highResolution);
                    else
                        convertZoomed(The_vOICe.zoomLevel, colorProcessing);
                // The screen capture is posted to the main thread. This thread then polls up to 50
                // x 100 ms = 5 s for snapshotReady before sharing whatever snapshotBitmap holds.
                if(The_vOICe.snapshotRequested)
                    try
                    {
                        // Both flags are reset before the runnable is posted, so one request leads
                        // to one share and the wait starts from false; with no mainHandler nothing
                        // is posted and the wait runs its full length.
                        The_vOICe.snapshotRequested = false;
                        The_vOICe.snapshotReady = false;
                        Handler handler = The_vOICe.mainHandler;
                        if(handler != null)
                            handler.post(The_vOICe.snapshotRunnable);
                        host.waitCounter = 0;
                        while(!The_vOICe.snapshotReady && host.waitCounter < 50)
                            try
                            {
                                Thread.sleep(100L);
                                ++host.waitCounter;
                            }
                            catch(Exception ignored) { }
                        // After the share the share state is reset and snapshotBitmap dropped;
                        // System.gc() only requests a collection.
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("image/png");
                        shareIntent.putExtra("android.intent.extra.STREAM", The_vOICe.saveBitmap(CameraOverlayView.snapshotBitmap, "snapshot.png"));
                        shareIntent.putExtra("android.intent.extra.SUBJECT", "The_vOICe_screen_snapshot.png");
                        host.showShareChooser(shareIntent, "The_vOICe_screen_snapshot.png");
                        The_vOICe.resetShareState();
                        CameraOverlayView.snapshotBitmap = null;
                        System.gc();
                    }
                    catch(Exception error)
                    {
                        Log.e("SOIC", error.getMessage(), error);
                    }
                // A share request sends the full camera frame as a PNG, converted at preview size
                // with zoom 1. The bitmap and pixel array exist only for this share and are
                // released afterwards.
                if(The_vOICe.shareMode > 0)
                {
                    try
                    {
                        if(host.previewBitmap == null)
                        {
                            host.previewBitmap = Bitmap.createBitmap(CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, Bitmap.Config.RGB_565);
                            host.previewPixels = new int[CameraOverlayView.previewWidth * CameraOverlayView.previewHeight];
                        }
                        if(!The_vOICe.useStaticImage)
                        {
                            if(The_vOICe.nativeLoaded)
                                vOICeNative.PD(false, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, 1, host.frameData, host.previewPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing, false);
                            else
                                vOICeNative.convertFrame(CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, host.frameData, host.previewPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing);
                            host.previewBitmap.setPixels(host.previewPixels, 0, CameraOverlayView.previewWidth, 0, 0, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight);
                        }
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("image/png");
                        shareIntent.putExtra("android.intent.extra.STREAM", The_vOICe.saveBitmap(host.previewBitmap, "preview.png"));
                        shareIntent.putExtra("android.intent.extra.SUBJECT", The_vOICe.appContext.getString(R.string.app_name) + " The vOICe.png");
                        // shareMode 1 adds only the hashtag text; shareMode 2 also adds an address
                        // looked up from the last location when location is enabled and ready.
                        if(The_vOICe.shareMode == 1)
                            shareIntent.putExtra("android.intent.extra.TEXT", "#hearview ");
                        if(The_vOICe.shareMode == 2)
                            if(The_vOICe.locationEnabled && The_vOICe.locationReady && The_vOICe.lastLocation != null)
                                shareIntent.putExtra("android.intent.extra.TEXT", "#hearview " + LocationAnnouncer.lookupAddress(The_vOICe.lastLocation.getLatitude(), The_vOICe.lastLocation.getLongitude()));
                            else
                                shareIntent.putExtra("android.intent.extra.TEXT", "#hearview ");
                        // The chooser is shown unless the last shared package equals
                        // visionPackage, in which case the intent goes straight to that package's
                        // SharedToVisionActivity.
                        if(!The_vOICe.lastSharedPackage.equals(The_vOICe.visionPackage))
                            host.showShareChooser(shareIntent, The_vOICe.appContext.getString(R.string.app_name) + " The vOICe.png");
                        else
                        {
                            shareIntent.setComponent(new ComponentName(The_vOICe.visionPackage, The_vOICe.visionPackage + ".SharedToVisionActivity"));
                            try
                            {
                                host.context.startActivity(shareIntent);
                            }
                            catch(ActivityNotFoundException notFound)
                            {
                                // If that activity is missing, a spoken message follows and, when
                                // visionLaunched or marketFallback is set, the app store page for
                                // the package is opened.
                                vOICeTTS.speak(3, host.context.getString(R.string.toast_share) + " Eye-D image recognition");
                                if(The_vOICe.visionLaunched || The_vOICe.marketFallback)
                                    try
                                    {
                                        Uri uri = Uri.parse("market://details?id=" + The_vOICe.visionPackage);
                                        Intent marketIntent = new Intent("android.intent.action.VIEW", uri);
                                        host.context.startActivity(marketIntent);
                                    }
                                    catch(Exception errorMarket)
                                    {
                                        Log.e("SOIC", errorMarket.getMessage(), errorMarket);
                                    }
                            }
                        }
                        // The request is cleared whether or not an activity started. The
                        // OutOfMemoryError handler clears it too, but any other exception leaves
                        // shareMode set, so the share runs again next pass.
                        The_vOICe.shareMode = 0;
                        The_vOICe.lastSharedPackage = "";
                        The_vOICe.resetShareState();
                        host.previewBitmap = null;
                        host.previewPixels = null;
                        System.gc();
                    }
                    catch(OutOfMemoryError ex)
                    {
                        The_vOICe.showMessage("Out of memory! OM8d");
                        Log.e("SOIC", ex.getMessage(), ex);
                        The_vOICe.shareMode = 0;
                        The_vOICe.lastSharedPackage = "";
                        The_vOICe.resetShareState();
                        host.previewBitmap = null;
                        host.previewPixels = null;
                    }
                    catch(Exception error)
                    {
                        Log.e("SOIC", error.getMessage(), error);
                    }
                } else
                {
                    // Without a usable camera source (splash, a shared image, a still image, or a
                    // camera that failed more than twice without one available) grayPixels comes
                    // from an image; the detectors below still run in the same pass.
                    if(The_vOICe.showSplash || The_vOICe.sharedImageUri != null || The_vOICe.useStaticImage || !cameraAvailable && The_vOICe.cameraErrorCount > 2)
                    {
                        // sourceBitmap is the grid-sized background icon made at thread start;
                        // when neither a shared nor a still image applies, its pixels are copied
                        // straight into grayPixels.
                        Bitmap bitmap = host.sourceBitmap;
                        if(bitmap != null)
                        {
                            int zoom = The_vOICe.zoomLevel;
                            int width = CameraOverlayView.gridColumns;
                            int height = CameraOverlayView.gridRows;
                            // High resolution doubles the working size and the scale. Example: a
                            // 176 x 64 grid at zoom 2 in high resolution gives width 352,
                            // targetWidth 704 and divisor 4.
                            int scale;
                            if(highResolution)
                            {
                                width *= 2;
                                height *= 2;
                                scale = 2;
                            } else
                                scale = 1;
                            int targetWidth = width * zoom;
                            int targetHeight = height * zoom;
                            int divisor = scale * zoom;
                            if(The_vOICe.sharedImageUri != null)
                            {
                                try
                                {
                                    // The shared image is decoded again from the content resolver
                                    // on every pass while sharedImageUri is set, and each stream
                                    // is closed after its decode.
                                    try(InputStream imageStream = host.context.getContentResolver().openInputStream(The_vOICe.sharedImageUri))
                                    {
                                        host.loadedImage = BitmapFactory.decodeStream(imageStream);
                                    }
                                    // The cap targetWidth * 10 / divisor always equals gridColumns
                                    // * 10, 704 * 10 / 4 = 1760 for a 176-column grid, whatever
                                    // the zoom and resolution; Math.min keeps smaller images at
                                    // their own size.
                                    int scaledWidth = Math.min(host.loadedImage.getWidth(), targetWidth * 10 / divisor);
                                    int scaledHeight = Math.min(host.loadedImage.getHeight(), targetHeight * 10 / divisor);
                                    host.loadedImage = Bitmap.createScaledBitmap(host.loadedImage, scaledWidth, scaledHeight, true);
                                    host.fittedImage = host.scaleBitmap(host.loadedImage, targetWidth, targetHeight, zoom, highResolution);
                                    int[] pixels = new int[targetHeight * targetWidth];
                                    host.fittedImage.getPixels(pixels, 0, targetWidth, 0, 0, targetWidth, targetHeight);
                                    if(The_vOICe.nativeLoaded)
                                        vOICeNative.FM(pixels, targetWidth, targetHeight, host.grayPixels, CameraOverlayView.gridColumns, CameraOverlayView.gridRows, zoom, highResolution);
                                    else
                                        fitToGrid(targetWidth, targetHeight, width, height);
                                }
                                catch(FileNotFoundException ex)
                                {
                                    // sharedImageUri stays set here, so the open is tried again on
                                    // every pass; the OutOfMemoryError handler clears it instead
                                    // to stop further attempts.
                                    ex.printStackTrace();
                                }
                                catch(OutOfMemoryError ex)
                                {
                                    The_vOICe.showToast(1, "File too large!");
                                    The_vOICe.showMessage("Out of memory! OM5d");
                                    Log.e("SOIC", ex.getMessage(), ex);
                                    The_vOICe.sharedImageUri = null;
                                    Log.e("SOIC", ex.getMessage(), ex);
                                }
                                catch(Exception ex)
                                {
                                    DebugLog.Logger.logError(ex, new StringBuilder("Problem sharing loaded image: "), "SOIC", ex);
                                }
                            } else
                            if(The_vOICe.useStaticImage && StillImage.bitmap != null)
                            {
                                // A still image is capped at four times the grid size instead: by
                                // the same cancellation the width cap is gridColumns * 4.
                                int scaledWidth = Math.min(StillImage.bitmap.getWidth(), targetWidth * 4 / divisor);
                                int scaledHeight = Math.min(StillImage.bitmap.getHeight(), targetHeight * 4 / divisor);
                                host.loadedImage = Bitmap.createScaledBitmap(StillImage.bitmap, scaledWidth, scaledHeight, true);
                                host.fittedImage = host.scaleBitmap(host.loadedImage, targetWidth, targetHeight, zoom, highResolution);
                                int[] pixels = new int[targetHeight * targetWidth];
                                host.fittedImage.getPixels(pixels, 0, targetWidth, 0, 0, targetWidth, targetHeight);
                                if(The_vOICe.nativeLoaded)
                                    vOICeNative.FM(pixels, targetWidth, targetHeight, host.grayPixels, CameraOverlayView.gridColumns, CameraOverlayView.gridRows, zoom, highResolution);
                                else
                                    fitToGrid(targetWidth, targetHeight, width, height);
                            } else
                                bitmap.getPixels(host.grayPixels, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
                        }
                    }
                    // Each detector below converts the frame at its own size into its own buffer
                    // and starts a thread at priority 4, below Thread.NORM_PRIORITY, running
                    // DetectionTask with its own code. A running flag set before the start keeps
                    // one thread per detector.
                    if(The_vOICe.faceDetectionEnabled && CameraOverlayView.blackBitmap != null && !host.detectingFaces)
                        try
                        {
                            host.detectingFaces = true;
                            if(The_vOICe.useStaticImage)
                            {
                                if(StillImage.bitmap != null)
                                {
                                    Bitmap scaled = Bitmap.createScaledBitmap(StillImage.bitmap, CameraOverlayView.processWidth, CameraOverlayView.processHeight, false);
                                    scaled.getPixels(host.blurPixels, 0, CameraOverlayView.processWidth, 0, 0, CameraOverlayView.processWidth, CameraOverlayView.processHeight);
                                }
                            } else
                            if(The_vOICe.nativeLoaded)
                                vOICeNative.PD(false, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.processWidth, CameraOverlayView.processHeight, 1, host.frameData, host.blurPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing, false);
                            else
                                vOICeNative.convertFrame(CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.processWidth, CameraOverlayView.processHeight, host.frameData, host.blurPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing);
                            // faceCount is reset before the thread starts, so face drawing later
                            // in this pass shows nothing unless the task has already raised the
                            // count.
                            host.faceCount = 0;
                            host.faceThread = new Thread(new DetectionTask(this, 0));
                            host.faceThread.setPriority(4);
                            host.faceThread.start();
                        }
                        catch(Exception ex)
                        {
                            DebugLog.Logger.logError(ex, new StringBuilder("FD2: "), "SOIC", ex);
                        }
                    // Text recognition needs the scaled bitmap and a recognizer, and does not
                    // start while its cooldown flag is set or an earlier run is still marked
                    // running.
                    if(The_vOICe.textRecognitionEnabled && !host.ocrSuspended && !CameraOverlayView.textCooldown && !host.textDetectionRunning && CameraOverlayView.scaledBitmap != null && host.recognizer != null)
                        try
                        {
                            host.textDetectionRunning = true;
                            if(The_vOICe.throttleDetection)
                            {
                                // Block new text detection runs until the cooldown task clears the flag
                                CameraOverlayView.textCooldown = true;
                                // Any earlier timer is cancelled and replaced, so only the newest
                                // 3 s cooldown reset is pending for this detector.
                                if(CameraOverlayView.textCooldownTimer != null)
                                    CameraOverlayView.textCooldownTimer.cancel();
                                CameraOverlayView.textCooldownTimer = new Timer();
                                CooldownResetTask cooldownTask = new CooldownResetTask(0);
                                try
                                {
                                    CameraOverlayView.textCooldownTimer.schedule(cooldownTask, 3000L);
                                }
                                catch(IllegalStateException ex)
                                {
                                    Log.e("SOIC", ex.getMessage(), ex);
                                }
                            }
                            if(The_vOICe.useStaticImage)
                            {
                                if(StillImage.bitmap != null)
                                {
                                    Bitmap scaled = Bitmap.createScaledBitmap(StillImage.bitmap, CameraOverlayView.scaledWidth, CameraOverlayView.scaledHeight, false);
                                    scaled.getPixels(host.scaledPixels, 0, CameraOverlayView.scaledWidth, 0, 0, CameraOverlayView.scaledWidth, CameraOverlayView.scaledHeight);
                                }
                            } else
                            if(The_vOICe.nativeLoaded)
                                vOICeNative.PD(false, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.scaledWidth, CameraOverlayView.scaledHeight, 1, host.frameData, host.scaledPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing, false);
                            else
                                vOICeNative.convertFrame(CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.scaledWidth, CameraOverlayView.scaledHeight, host.frameData, host.scaledPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing);
                            // labelIndex is the number of text blocks the overlay draws; clearing
                            // it here hides the old outlines until new results arrive.
                            host.labelIndex = 0;
                            host.scaledThread = new Thread(new DetectionTask(this, 1));
                            host.scaledThread.setPriority(4);
                            host.scaledThread.start();
                        }
                        catch(Exception ex)
                        {
                            DebugLog.Logger.logError(ex, new StringBuilder("TD2: "), "SOIC", ex);
                        }
                    // Barcode detection mirrors text detection at VGA size, with cooldown code 1
                    // and task code 2; it needs vgaBitmap and visionClient.
                    if(The_vOICe.objectDetectionEnabled && !CameraOverlayView.barcodeCooldown && !host.barcodeDetectionRunning && CameraOverlayView.vgaBitmap != null && host.visionClient != null)
                        try
                        {
                            host.barcodeDetectionRunning = true;
                            if(The_vOICe.throttleDetection)
                            {
                                CameraOverlayView.barcodeCooldown = true;
                                if(CameraOverlayView.barcodeCooldownTimer != null)
                                    CameraOverlayView.barcodeCooldownTimer.cancel();
                                CameraOverlayView.barcodeCooldownTimer = new Timer();
                                CooldownResetTask cooldownTask = new CooldownResetTask(1);
                                try
                                {
                                    CameraOverlayView.barcodeCooldownTimer.schedule(cooldownTask, 3000L);
                                }
                                catch(IllegalStateException ex)
                                {
                                    Log.e("SOIC", ex.getMessage(), ex);
                                }
                            }
                            if(The_vOICe.useStaticImage)
                            {
                                if(StillImage.bitmap != null)
                                {
                                    Bitmap scaled = Bitmap.createScaledBitmap(StillImage.bitmap, CameraOverlayView.vgaWidth, CameraOverlayView.vgaHeight, false);
                                    scaled.getPixels(host.vgaPixels, 0, CameraOverlayView.vgaWidth, 0, 0, CameraOverlayView.vgaWidth, CameraOverlayView.vgaHeight);
                                }
                            } else
                            if(The_vOICe.nativeLoaded)
                                vOICeNative.PD(false, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.vgaWidth, CameraOverlayView.vgaHeight, 1, host.frameData, host.vgaPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing, false);
                            else
                                vOICeNative.convertFrame(CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.vgaWidth, CameraOverlayView.vgaHeight, host.frameData, host.vgaPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing);
                            host.vgaThread = new Thread(new DetectionTask(this, 2));
                            host.vgaThread.setPriority(4);
                            host.vgaThread.start();
                        }
                        catch(Exception ex)
                        {
                            DebugLog.Logger.logError(ex, new StringBuilder("BD2: "), "SOIC", ex);
                        }
                    // Label detection also waits until speechBuffer is empty, so a new run starts
                    // only after earlier results were spoken; it uses cooldown code 2 and task
                    // code 3.
                    if(The_vOICe.labelDetectionEnabled && !CameraOverlayView.labelCooldown && !host.labelDetectionRunning && CameraOverlayView.labelBitmap != null && host.speechBuffer.length() == 0 && host.interpreter != null)
                        try
                        {
                            host.labelDetectionRunning = true;
                            if(The_vOICe.throttleDetection)
                            {
                                CameraOverlayView.labelCooldown = true;
                                if(CameraOverlayView.labelCooldownTimer != null)
                                    CameraOverlayView.labelCooldownTimer.cancel();
                                CameraOverlayView.labelCooldownTimer = new Timer();
                                CooldownResetTask cooldownTask = new CooldownResetTask(2);
                                try
                                {
                                    CameraOverlayView.labelCooldownTimer.schedule(cooldownTask, 3000L);
                                }
                                catch(IllegalStateException ex)
                                {
                                    Log.e("SOIC", ex.getMessage(), ex);
                                }
                            }
                            if(The_vOICe.useStaticImage)
                            {
                                if(StillImage.bitmap != null)
                                {
                                    Bitmap scaled = Bitmap.createScaledBitmap(StillImage.bitmap, CameraOverlayView.labelWidth, CameraOverlayView.labelHeight, false);
                                    scaled.getPixels(host.labelPixels, 0, CameraOverlayView.labelWidth, 0, 0, CameraOverlayView.labelWidth, CameraOverlayView.labelHeight);
                                }
                            } else
                            if(The_vOICe.nativeLoaded)
                                vOICeNative.PD(false, CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.labelWidth, CameraOverlayView.labelHeight, 1, host.frameData, host.labelPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing, false);
                            else
                                vOICeNative.convertFrame(CameraOverlayView.previewWidth, CameraOverlayView.previewHeight, CameraOverlayView.labelWidth, CameraOverlayView.labelHeight, host.frameData, host.labelPixels, The_vOICe.mirrorImage, The_vOICe.displayRotation, colorProcessing);
                            host.labelThread = new Thread(new DetectionTask(this, 3));
                            host.labelThread.setPriority(4);
                            host.labelThread.start();
                        }
                        catch(Exception ex)
                        {
                            DebugLog.Logger.logError(ex, new StringBuilder("CD2: "), "SOIC", ex);
                        }
                }
                // Text collected in speechBuffer is spoken once, panned by the stored brightness
                // with the detection count, and all three values are reset for the next batch.
                if(host.speechBuffer.length() > 0)
                {
                    String text = host.speechBuffer.toString();
                    int count = host.detectionCount;
                    vOICeTTS.speakPanned(text, host.brightness, count);
                    host.speechBuffer.setLength(0);
                    host.brightness = 0.0F;
                    host.detectionCount = 0;
                }
                // textBuffer is shown as a caption and emptied, so each text is shown once.
                if(host.textBuffer.length() > 0)
                {
                    The_vOICe.showCaption(host.textBuffer.toString());
                    host.textBuffer.setLength(0);
                }
            }
            host.processing = false;
            // A calibration request becomes calibrating for this single pass; enhancement clears
            // it again.
            if(The_vOICe.calibrateRequested)
            {
                The_vOICe.calibrating = true;
                The_vOICe.calibrateRequested = false;
            }
            long enhanceStart = System.currentTimeMillis();
            long enhanceEnd;
            // Enhancement is skipped while frameNumber is still 0, and its measured time is then
            // 0.
            if(The_vOICe.frameNumber > 0)
            {
                if(The_vOICe.calibrating)
                {
                    Log.i("SOIC", "Calibrate white");
                    try
                    {
                        // Calibration starts from a new zeroed white reference; if that allocation
                        // fails, calibration is called off.
                        The_vOICe.whiteReference = new int[CameraOverlayView.gridCellSize];
                    }
                    catch(OutOfMemoryError ex)
                    {
                        The_vOICe.showMessage("Out of memory!");
                        Log.e("SOIC", ex.getMessage(), ex);
                        The_vOICe.calibrating = false;
                    }
                    catch(Exception ex)
                    {
                        Log.e("SOIC", ex.getMessage(), ex);
                    }
                }
                if(The_vOICe.nativeLoaded)
                {
                    // The colour values go in as three-element arrays and are copied back after
                    // the native call, so the call can update them; colorFilter == 10 is passed as
                    // its own flag as well.
                    int[] colorRgb = {The_vOICe.colorRed, The_vOICe.colorGreen, The_vOICe.colorBlue};
                    int[] altRgb = {The_vOICe.altRed, The_vOICe.altGreen, The_vOICe.altBlue};
                    int colorFilter = The_vOICe.colorFilter;
                    vOICeNative.EI(CameraOverlayView.gridRows, CameraOverlayView.gridColumns, host.grayPixels, The_vOICe.whiteReference, The_vOICe.brightnessGrid, The_vOICe.soundOn, The_vOICe.calibrating, colorFilter == 10, colorFilter, colorRgb, altRgb);
                    The_vOICe.colorRed = colorRgb[0];
                    The_vOICe.colorGreen = colorRgb[1];
                    The_vOICe.colorBlue = colorRgb[2];
                    The_vOICe.altRed = altRgb[0];
                    The_vOICe.altGreen = altRgb[1];
                    The_vOICe.altBlue = altRgb[2];
                } else
                {
                    // Java fallback with the same grid, white reference and filter, but without
                    // the colour arrays.
                    vOICeNative.processFrame(host.grayPixels, The_vOICe.whiteReference, The_vOICe.colorFilter);
                    vOICeNative.enhanceGrid(The_vOICe.brightnessGrid);
                }
                // Clearing calibrating here limits calibration to one pass; publishColor runs
                // after the colour values were refreshed.
                The_vOICe.calibrating = false;
                The_vOICe.publishColor();
                enhanceEnd = System.currentTimeMillis();
            } else
                enhanceEnd = enhanceStart;
            // enhanceTime feeds the CPU figure enhanceTime * 100 / frameInterval: 30 ms in a 500
            // ms interval shows 6%. It also triggers the speed warning further down.
            long enhanceTime = enhanceEnd - enhanceStart;
            Paint paint = CameraOverlayView.textPaint;
            paint.setARGB(255, 0, 0, 0);
            // In debug status the line shows that CPU share plus free and total Java heap, in
            // units of 1000 bytes.
            if(!The_vOICe.normalStatus)
                The_vOICe.showStatus(host.context.getString(R.string.status_debug_prefix) + ", CPU " + enhanceTime * 100L / The_vOICe.frameInterval + "%, " + host.runtime.freeMemory() / 1000L + " KB of " + host.runtime.totalMemory() / 1000L + " KB free");
            else
            if(The_vOICe.statusLine == "" && !The_vOICe.muted && !The_vOICe.paused && The_vOICe.cameraWanted)
            {
                // The mode summary is built only when no status is set and sound is live, that is
                // not muted, not paused and camera wanted. Each part starts with the joiner word.
                StringBuffer modeInfo = new StringBuffer();
                String prefix = host.context.getString(R.string.spoken_state_joiner) + " ";
                // Basic GUI shows one fixed mode. In the extended GUI with sound off, no enhanced
                // mode and zoom 1, one state is picked: shake mode, no audio route (early text for
                // the first 10 frames or in smartglasses mode), cataract simulation, or the
                // default; otherwise each active feature adds its own part.
                if(!The_vOICe.extendedGui)
                    modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.status_mode_basic)).toString());
                else
                if(!The_vOICe.soundOn && (!The_vOICe.nativeLoaded || !The_vOICe.enhancedMode) && The_vOICe.zoomLevel == 1)
                {
                    if(!The_vOICe.throttleDetection && The_vOICe.viewMode == 1)
                        modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.menu_shake).toLowerCase()).append(" ").append(host.context.getString(R.string.status_mode_shake_suffix).toLowerCase()).toString());
                    else
                    if(!The_vOICe.bluetoothA2dpOn && !The_vOICe.wiredHeadsetOn)
                    {
                        if(The_vOICe.frameNumber >= 10 && !The_vOICe.smartglassesMode)
                            modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.status_mode_default)).toString());
                        else
                            modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.status_mode_early)).toString());
                    } else
                    if(The_vOICe.cataractSimulation)
                    {
                        // The lower-cased name is used when cataractLevel differs from its
                        // default.
                        if(The_vOICe.cataractLevel != The_vOICe.defaultCataractLevel)
                            modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.cataract_simulation).toLowerCase()).toString());
                        else
                            modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.cataract_simulation)).toString());
                    } else
                    if(!The_vOICe.smartglassesMode)
                        modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.status_mode_default)).toString());
                } else
                {
                    if(The_vOICe.soundOn)
                        modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.toast_sound_on).toLowerCase()).toString());
                    if(The_vOICe.nativeLoaded && The_vOICe.enhancedMode)
                        modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.menu_announce_on).toLowerCase()).toString());
                    if(The_vOICe.zoomLevel != 1)
                        modeInfo.append(DebugLog.Logger.builderOf(prefix).append(host.context.getString(R.string.toast_zoom_4x).toLowerCase()).append(" * ").append(The_vOICe.zoomLevel).toString());
                }
                // Emoji status puts one symbol per active state before the frame number; otherwise
                // the frame number is followed by the storage in use.
                if(The_vOICe.emojiStatus)
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append(The_vOICe.rightToLeft ? "\u200f" : "");
                    builder.append(The_vOICe.conversationMode ? "\ud83d\udcac" : "");
                    long interval = The_vOICe.frameInterval;
                    long normalInterval = The_vOICe.normalFrameInterval;
                    // frameInterval against normalFrameInterval picks one of two symbols for
                    // faster or slower than normal; an equal interval shows neither.
                    builder.append(interval < normalInterval ? "\ud83d\udeb6" : "");
                    builder.append(The_vOICe.frameInterval > normalInterval ? "\ud83d\udc0c" : "");
                    builder.append(The_vOICe.zoomLevel > 1 ? "\ud83d\udd2d" : "");
                    builder.append(The_vOICe.verticalFlip ? "\u2195" : "");
                    builder.append(The_vOICe.torchRequested ? "\ud83d\udd26" : "");
                    // The headset symbol needs a nonzero routeVolume and a connected route.
                    builder.append(The_vOICe.routeVolume != 0 && (The_vOICe.bluetoothA2dpOn || The_vOICe.wiredHeadsetOn) ? "\ud83c\udfa7" : "");
                    builder.append(The_vOICe.musicMode ? "\u266c" : "");
                    builder.append(The_vOICe.mirrorImage ? "\ud83d\ude03" : "");
                    builder.append(The_vOICe.rewindMode ? "\u23ea" : "");
                    boolean frontCamera = The_vOICe.frontCamera;
                    // frontCamera chooses between two symbols, shown only in smartglasses mode.
                    builder.append(frontCamera && The_vOICe.smartglassesMode ? "\ud83d\udc53" : "");
                    builder.append(!frontCamera && The_vOICe.smartglassesMode ? "\ud83d\udc4b" : "");
                    UiUtil.appendString(host.context, R.string.status_frame, builder, " ");
                    The_vOICe.showStatus(builder.append(The_vOICe.frameNumber).append(modeInfo).toString());
                } else
                if(The_vOICe.saveToSdCard)
                {
                    StringBuilder builder = new StringBuilder();
                    UiUtil.appendString(host.context, R.string.status_frame, builder, " ");
                    The_vOICe.showStatus(builder.append(The_vOICe.frameNumber).append(" (writing SDcard)").toString());
                } else
                {
                    StringBuilder builder = new StringBuilder();
                    UiUtil.appendString(host.context, R.string.status_frame, builder, " ");
                    The_vOICe.showStatus(builder.append(The_vOICe.frameNumber).append(" (writing internal flash)").toString());
                }
            }
            // Beginner taglines rotate with frameNumber % 30: a new one is set at phases 0, 10 and
            // 20, so each stays for 10 frames. Missing permissions replace them, and conversation
            // mode stops the rotation.
            if(The_vOICe.beginnerMode)
            {
                if(The_vOICe.permissionsMissing)
                {
                    The_vOICe.tagline = "Please enable all app permissions";
                    The_vOICe.taglinePending = true;
                } else
                if(!The_vOICe.conversationMode)
                {
                    int phase = The_vOICe.frameNumber % 30;
                    if(phase == 0)
                    {
                        The_vOICe.tagline = host.context.getString(R.string.tagline_beginner);
                        The_vOICe.taglinePending = true;
                    } else
                    if(phase == 10)
                    {
                        The_vOICe.tagline = "Synthetic Vision for the Blind";
                        The_vOICe.taglinePending = true;
                    } else
                    if(phase == 20)
                    {
                        The_vOICe.tagline = "Artificial Vision for the Blind";
                        The_vOICe.taglinePending = true;
                    }
                }
            }
            // Demo mode raises taglinePending every 10th frame without changing the text.
            if(The_vOICe.demoMode && The_vOICe.frameNumber % 10 == 0)
                The_vOICe.taglinePending = true;
            // frameNumber stops while muted or paused, which freezes everything keyed to it:
            // taglines, autofocus cadence, icon fade and the stats alternation.
            if(!The_vOICe.muted && !The_vOICe.paused)
                The_vOICe.frameNumber++;
            // The tab-separated log gets its header once, on the first counted frame; the skin
            // column is included only when the sensor exists, matching the data lines.
            if(The_vOICe.frameNumber == 1)
                The_vOICe.writeLogLine(new StringBuilder("#soundscape\ttime s\tCPU \u00b0C\tCPU %\tbattery \u00b0C\tbattery %").append(The_vOICe.hasSkinSensor ? "\tskin \u00b0C" : "").append("\n").toString());
            boolean hasSkinSensor = The_vOICe.hasSkinSensor;
            // The raw reading divided by 100 is kept in tenths of a degree like cpuTemp: 41200
            // becomes 412 and is logged as 41.2.
            if(hasSkinSensor)
                The_vOICe.skinTemp = vOICeNative.intCPUTemp("/sys/devices/virtual/thermal/thermal_zone1/temp") / 100;
            long cpuLoad = enhanceTime * 100L;
            // One data line per pass: frame number, seconds since start with one decimal, CPU
            // temperature, CPU percent, battery temperature and level, and the optional skin
            // temperature. The CPU temperature here is the value stored by an earlier pass, since
            // readCpuTemp runs later in this one.
            StringBuilder logLine = new StringBuilder().append(String.format("%d\t%.1f", The_vOICe.frameNumber, (System.currentTimeMillis() - The_vOICe.startTime) / 1000.0F)).append("\t");
            logLine.append(String.format("%.1f", The_vOICe.cpuTemp * 0.1)).append("\t");
            logLine.append(String.format("%d", cpuLoad / The_vOICe.frameInterval)).append("\t");
            logLine.append(String.format("%.1f", The_vOICe.batteryTemp * 0.1)).append("\t").append(String.format("%d", The_vOICe.batteryLevel));
            String skinColumn;
            if(hasSkinSensor)
                skinColumn = "\t".concat(String.format("%.1f", The_vOICe.skinTemp * 0.1));
            else
                skinColumn = "";
            The_vOICe.writeLogLine(logLine.append(skinColumn).append("\n").toString());
            // The bitmap other than lastBitmap is the one canvas points at after the last swap, so
            // it is cleared to transparent before this pass draws on it.
            if(host.canvas != null)
            {
                if(host.lastBitmap == host.previewBmp)
                    host.overlayBitmap.eraseColor(0);
                else
                    host.previewBmp.eraseColor(0);
            }
            Paint.Style style = Paint.Style.FILL;
            paint.setStyle(style);
            // Colour filter tint: outside identify mode a filter value 0 to 9 lays a
            // half-transparent colour over the whole view, and 10 means no filter. The preview
            // filter's colour is used while previewColorFilterState is not -1; values 8 and 9
            // share the same grey.
            if(The_vOICe.identifyMode <= 0)
            {
                int colorFilter = The_vOICe.colorFilter;
                if(colorFilter != 10)
                {
                    if(The_vOICe.previewColorFilterState != -1)
                        colorFilter = The_vOICe.previewColorFilter;
                    if(colorFilter == 0)
                        CameraOverlayView.fillPaint.setARGB(128, 255, 0, 0);
                    if(colorFilter == 1)
                        CameraOverlayView.fillPaint.setARGB(128, 255, 128, 0);
                    if(colorFilter == 2)
                        CameraOverlayView.fillPaint.setARGB(128, 255, 255, 0);
                    if(colorFilter == 3)
                        CameraOverlayView.fillPaint.setARGB(128, 0, 255, 0);
                    if(colorFilter == 4)
                        CameraOverlayView.fillPaint.setARGB(128, 0, 255, 255);
                    if(colorFilter == 5)
                        CameraOverlayView.fillPaint.setARGB(128, 0, 0, 255);
                    if(colorFilter == 6)
                        CameraOverlayView.fillPaint.setARGB(128, 255, 0, 255);
                    if(colorFilter == 7)
                        CameraOverlayView.fillPaint.setARGB(128, 210, 160, 115);
                    if(colorFilter == 8)
                        CameraOverlayView.fillPaint.setARGB(128, 128, 128, 128);
                    if(colorFilter == 9)
                        CameraOverlayView.fillPaint.setARGB(128, 128, 128, 128);
                    host.canvas.drawRect(0.0F, 0.0F, CameraOverlayView.viewWidth, CameraOverlayView.viewHeight, CameraOverlayView.fillPaint);
                }
            }
            // The progress strip, 8 px high along the bottom, is drawn only in a pass where
            // progress or progressTotal changed. Its width is progress * viewWidth / progressTotal
            // / 100: progress 50 of total 1 on a 1280 px view gives 640 px.
            if(The_vOICe.progress != CameraOverlayView.lastProgress || The_vOICe.progressTotal != CameraOverlayView.lastProgressTotal)
            {
                Paint progressPaint = CameraOverlayView.fillPaint;
                progressPaint.setARGB(128, 0, 255, 0);
                progressPaint.setStyle(style);
                host.canvas.drawRect(0.0F, CameraOverlayView.viewHeight - 8, The_vOICe.progress * CameraOverlayView.viewWidth / The_vOICe.progressTotal / 100, CameraOverlayView.viewHeight, progressPaint);
                CameraOverlayView.lastProgress = The_vOICe.progress;
                CameraOverlayView.lastProgressTotal = The_vOICe.progressTotal;
            }
            // Touch mode asks for an opaque grid, 255, other modes for alpha 95 of 255.
            int tintAlpha;
            if(The_vOICe.inTouchMode)
                tintAlpha = 255;
            else
                tintAlpha = 95;
            // The brightness grid is turned into sharedPixels and colorPixels, natively or in
            // Java; the Java path also receives grayPixels when option4Enabled. The plain-view
            // flag is true only with no filter, no full-frame mode and no cataract simulation; &
            // on booleans evaluates all three and gives the same result as &&.
            if(The_vOICe.nativeLoaded)
                vOICeNative.P2p(CameraOverlayView.gridRows, CameraOverlayView.gridColumns, 256, The_vOICe.brightnessGrid, CameraOverlayView.sharedPixels, host.colorPixels, The_vOICe.identifyMode, The_vOICe.colorFilter == 10 & !The_vOICe.fullFrameMode & !The_vOICe.cataractSimulation, tintAlpha, The_vOICe.inTouchMode && !The_vOICe.regionSelected);
            else
                vOICeNative.gridToPixels(The_vOICe.brightnessGrid, CameraOverlayView.sharedPixels, host.colorPixels, The_vOICe.identifyMode, The_vOICe.colorFilter == 10 & !The_vOICe.fullFrameMode & !The_vOICe.cataractSimulation, tintAlpha, The_vOICe.inTouchMode && !The_vOICe.regionSelected, The_vOICe.option4Enabled ? host.grayPixels : null);
            // Splash or camera failure draws the background icon over the whole view, and a shared
            // image draws the last loaded image with an opaque paint instead; both are rescaled to
            // the view size on every pass.
            if(The_vOICe.showSplash || The_vOICe.sharedImageUri != null || !cameraAvailable && The_vOICe.cameraErrorCount > 2)
                try
                {
                    if(The_vOICe.sharedImageUri == null)
                    {
                        Bitmap bitmap = Bitmap.createScaledBitmap(host.backgroundIconBitmap, CameraOverlayView.viewWidth, CameraOverlayView.viewHeight, false);
                        host.canvas.drawBitmap(bitmap, 0.0F, 0.0F, CameraOverlayView.fillPaint);
                    } else
                    {
                        Bitmap bitmap = Bitmap.createScaledBitmap(host.loadedImage, CameraOverlayView.viewWidth, CameraOverlayView.viewHeight, false);
                        Paint imagePaint = CameraOverlayView.fillPaint;
                        imagePaint.setARGB(255, 0, 0, 0);
                        host.canvas.drawBitmap(bitmap, 0.0F, 0.0F, imagePaint);
                    }
                }
                catch(Exception ex)
                {
                    Log.e("SOIC", ex.getMessage(), ex);
                }
            // gridBitmap is one grid-sized bitmap reused for several sources, so each setPixels
            // must be followed by its drawBitmap before the next setPixels overwrites it.
            if(host.gridBitmap != null)
            {
                Paint gridPaint = CameraOverlayView.fillPaint;
                gridPaint.setColor(Color.BLACK);
                // The coloured grid covers cameraRect unless cataract simulation is on, or high
                // resolution is on outside touch mode.
                if(!The_vOICe.cataractSimulation && (!highResolution || The_vOICe.inTouchMode))
                {
                    host.gridBitmap.setPixels(host.colorPixels, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
                    host.canvas.drawBitmap(host.gridBitmap, null, CameraOverlayView.cameraRect, gridPaint);
                }
                if(!The_vOICe.inTouchMode)
                {
                    // Outside full-frame mode the processed grid goes in rightGridRect and
                    // the source grid in leftGridRect. The white reference is shown in place of
                    // the samples once calibration has produced one.
                    if(!The_vOICe.fullFrameMode)
                    {
                        int[] whiteReference = The_vOICe.whiteReference;
                        if(whiteReference != null)
                            host.gridBitmap.setPixels(whiteReference, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
                        else
                            host.gridBitmap.setPixels(CameraOverlayView.sharedPixels, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
                        if(The_vOICe.cataractSimulation)
                        {
                            host.applyCataract();
                            host.canvas.drawBitmap(host.gridBitmap, null, CameraOverlayView.cameraRect, gridPaint);
                        }
                        host.canvas.drawBitmap(host.gridBitmap, null, CameraOverlayView.rightGridRect, gridPaint);
                        host.gridBitmap.setPixels(host.grayPixels, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
                        if(The_vOICe.cataractSimulation)
                            host.applyCataract();
                        host.canvas.drawBitmap(host.gridBitmap, null, CameraOverlayView.leftGridRect, gridPaint);
                    } else
                    {
                        // In full-frame mode one picture is shown: the white reference if set,
                        // else grayPixels in identify mode, else sharedPixels. Muted mode draws
                        // none of them, and stereo view draws it on both halves of the view.
                        int[] whiteReference = The_vOICe.whiteReference;
                        if(whiteReference != null)
                            host.gridBitmap.setPixels(whiteReference, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
                        else
                        if(The_vOICe.identifyMode > 0)
                            host.gridBitmap.setPixels(host.grayPixels, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
                        else
                            host.gridBitmap.setPixels(CameraOverlayView.sharedPixels, 0, CameraOverlayView.gridColumns, 0, 0, CameraOverlayView.gridColumns, CameraOverlayView.gridRows);
                        if(The_vOICe.cataractSimulation)
                            host.applyCataract();
                        if(!The_vOICe.muted)
                        {
                            if(The_vOICe.stereoView)
                            {
                                host.canvas.drawBitmap(host.gridBitmap, null, CameraOverlayView.leftPanelRect, gridPaint);
                                host.canvas.drawBitmap(host.gridBitmap, null, CameraOverlayView.previewRect, gridPaint);
                            } else
                                host.canvas.drawBitmap(host.gridBitmap, null, CameraOverlayView.cameraRect, gridPaint);
                        }
                    }
                    // Face boxes and text outlines are skipped in full-frame mode when high
                    // resolution or stereo view is on.
                    if(!The_vOICe.fullFrameMode || !The_vOICe.highResolution && !The_vOICe.stereoView)
                    {
                        if(The_vOICe.faceDetectionEnabled && host.faceCount > 0)
                            try
                            {
                                for(int faceIndex = 0; faceIndex < host.faceCount; faceIndex++)
                                {
                                    host.currentFace = host.faces[faceIndex];
                                    host.currentFace.getMidPoint(host.focusPoint);
                                    host.eyesDistance = host.currentFace.eyesDistance();
                                    PointF midPoint = host.focusPoint;
                                    float eyes = host.eyesDistance;
                                    // Face box spans 0.9 eye distances sideways and up, 1.6 down from the eye midpoint
                                    int left = (int) (midPoint.x - eyes * 0.9) * CameraOverlayView.viewWidth / CameraOverlayView.processWidth;
                                    int top = (int) (midPoint.y - eyes * 0.9) * CameraOverlayView.viewHeight / CameraOverlayView.processHeight;
                                    int right = (int) (eyes * 0.9 + midPoint.x) * CameraOverlayView.viewWidth / CameraOverlayView.processWidth;
                                    int bottom = (int) (eyes * 1.6 + midPoint.y) * CameraOverlayView.viewHeight / CameraOverlayView.processHeight;
                                    // The int casts apply before the scaling to the view. Example:
                                    // midpoint x 80, eye distance 20, processWidth 320 and
                                    // viewWidth 1280 give left = 62 * 1280 / 320 = 248 and right =
                                    // 98 * 4 = 392.
                                    Rect rect = new Rect(left, top, right, bottom);
                                    Paint facePaint = CameraOverlayView.fillPaint;
                                    facePaint.setColor(2144510067);
                                    facePaint.setStyle(Paint.Style.FILL);
                                    host.canvas.drawRect(rect, facePaint);
                                    facePaint.setColor(2130771712);
                                    // With exactly one face, four lines run from the middle of
                                    // each box edge to the view border, marking its position in
                                    // both axes.
                                    if(host.faceCount == 1)
                                    {
                                        float centerY = (rect.bottom + rect.top) * 0.5F;
                                        host.canvas.drawLine(0.0F, centerY, rect.left, centerY, facePaint);
                                        float rightCenterY = (rect.bottom + rect.top) * 0.5F;
                                        host.canvas.drawLine(rect.right, rightCenterY, CameraOverlayView.viewWidth, rightCenterY, facePaint);
                                        float centerX = (rect.left + rect.right) * 0.5F;
                                        host.canvas.drawLine(centerX, 0.0F, centerX, rect.top, facePaint);
                                        float bottomCenterX = (rect.left + rect.right) * 0.5F;
                                        host.canvas.drawLine(bottomCenterX, rect.bottom, bottomCenterX, CameraOverlayView.viewHeight, facePaint);
                                    }
                                    // The box is filled first, then outlined in green with the
                                    // style switched to stroke; fillPaint is shared, so every
                                    // later user sets its own colour and style.
                                    facePaint.setColor(Color.GREEN);
                                    facePaint.setStyle(Paint.Style.STROKE);
                                    host.canvas.drawRect(rect, facePaint);
                                }
                            }
                            catch(Exception ignored) { }
                        // Text outlines use the first labelIndex entries of detectedObjects;
                        // entries that are null or have empty text are skipped.
                        if(The_vOICe.textRecognitionEnabled && !host.ocrSuspended && host.labelIndex > 0 && (!The_vOICe.fullFrameMode || !The_vOICe.highResolution))
                            try
                            {
                                Path path = new Path();
                                for(int blockIndex = 0; blockIndex < host.labelIndex; blockIndex++)
                                {
                                    Paragraph block = (Paragraph) host.detectedObjects.get(blockIndex);
                                    if(block != null)
                                    {
                                        String text = block.text;
                                        if(text == null)
                                            text = "";
                                        if(text.length() > 0)
                                            for(Line line : (List<Line>) block.lines)
                                            {
                                                Point[] corners = line.corners;
                                                Point[] points = new Point[corners.length];
                                                for(int cornerIndex = 0; cornerIndex < corners.length; cornerIndex++)
                                                {
                                                    Point point = corners[cornerIndex];
                                                    // Corner points come in text-detector space
                                                    // (scaledWidth x scaledHeight) and are scaled to the
                                                    // view.
                                                    int x = point.x * CameraOverlayView.viewWidth / CameraOverlayView.scaledWidth;
                                                    int y = point.y * CameraOverlayView.viewHeight / CameraOverlayView.scaledHeight;
                                                    points[cornerIndex] = new Point(x, y);
                                                }
                                                Paint outlinePaint = CameraOverlayView.fillPaint;
                                                outlinePaint.setColor(Color.GREEN);
                                                outlinePaint.setStyle(Paint.Style.STROKE);
                                                // The modulo 4 indexing expects four corners per
                                                // line: the loop runs corners.length + 1 times, so
                                                // for four corners the fifth step redraws the first
                                                // edge and leads the path back to its start point,
                                                // closing the polygon.
                                                for(int edge = 0; edge < corners.length + 1; edge++)
                                                {
                                                    host.canvas.drawLine(points[edge % 4].x, points[edge % 4].y, points[(edge + 1) % 4].x, points[(edge + 1) % 4].y, CameraOverlayView.fillPaint);
                                                    if(edge == 0)
                                                        path.moveTo(points[edge % 4].x, points[edge % 4].y);
                                                    else
                                                        path.lineTo(points[edge % 4].x, points[edge % 4].y);
                                                }
                                                // Each line's outline is filled at alpha 64 and the
                                                // path rewound, so the lines never merge into one
                                                // shape; the next line sets green stroke again
                                                // before drawing.
                                                Paint fillPaint = CameraOverlayView.fillPaint;
                                                fillPaint.setARGB(64, 0, 255, 0);
                                                fillPaint.setStyle(Paint.Style.FILL);
                                                host.canvas.drawPath(path, fillPaint);
                                                path.rewind();
                                            }
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                                Log.e("SOIC", ex.getMessage(), ex);
                            }
                    }
                }
            }
            // bottomOffset is the height taken by touch-mode hints, and the bottom text stack
            // starts above it; outside touch mode it is 10 px.
            int bottomOffset;
            if(The_vOICe.inTouchMode)
            {
                paint.setTextAlign(Paint.Align.CENTER);
                int hintOffset;
                if(The_vOICe.regionSelected)
                {
                    StringBuilder regionLabel = new StringBuilder();
                    UiUtil.appendString(host.context, R.string.menu_speech_on, regionLabel, " ");
                    host.canvas.drawText(regionLabel.append(host.context.getString(R.string.toast_caption_off)).toString(), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - 10, paint);
                    // Each hint line adds text size plus 2 px: with 20 px text the second hint
                    // sits 32 px up, and bottomOffset ends at 20 + 2 + 32 = 54.
                    hintOffset = (int) (paint.getTextSize() + 2.0F + 10);
                    Rect region = The_vOICe.soundRegion;
                    // The selected region's corner coordinates are shown as (left,top) -
                    // (right,bottom).
                    host.canvas.drawText(DebugLog.Logger.appendTail(new StringBuilder("(").append(region.left).append(",").append(region.top).append(") - (").append(region.right).append(","), region.bottom, ")"), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - hintOffset, paint);
                } else
                {
                    if(The_vOICe.beginnerMode)
                    {
                        host.canvas.drawText("use 2 fingers to sound part of the view", CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - 10, paint);
                        hintOffset = (int) (paint.getTextSize() + 2.0F + 10);
                    } else
                        hintOffset = 10;
                    StringBuilder touchLabel = new StringBuilder();
                    UiUtil.appendString(host.context, R.string.status_mode_default, touchLabel, ": ");
                    host.canvas.drawText(touchLabel.append(host.context.getString(R.string.touch_mode_hint)).toString(), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - hintOffset, paint);
                }
                bottomOffset = (int) (paint.getTextSize() + 2.0F + hintOffset);
            } else
                bottomOffset = 10;
            if(!The_vOICe.inTouchMode)
            {
                // The autostart hint and, when that does not apply, the cataract hint are each
                // shown for at most 15 passes; their counters are never reset here.
                if(The_vOICe.autostart && CameraOverlayView.autostartHints < 15)
                {
                    CameraOverlayView.textPaint.setARGB(255, 128, 0, 0);
                    if(The_vOICe.beginnerMode)
                        The_vOICe.showStatus("Autostart upon reboot is set in Options | Other Settings");
                    else
                    {
                        StringBuilder hint = new StringBuilder("Autostart: ");
                        UiUtil.appendString(host.context, R.string.menu_options, hint, " | ");
                        The_vOICe.showStatus(hint.append(host.context.getString(R.string.menu_other_settings)).toString());
                    }
                    CameraOverlayView.autostartHints++;
                } else
                if(The_vOICe.cataractSimulation && CameraOverlayView.cataractHints < 15)
                {
                    CameraOverlayView.textPaint.setARGB(255, 128, 0, 0);
                    if(The_vOICe.beginnerMode)
                        The_vOICe.showStatus("Cataract simulation is set in Options | Other Settings");
                    else
                    {
                        StringBuilder hint = new StringBuilder();
                        UiUtil.appendString(host.context, R.string.cataract_simulation, hint, ": ");
                        UiUtil.appendString(host.context, R.string.menu_options, hint, " | ");
                        The_vOICe.showStatus(hint.append(host.context.getString(R.string.menu_other_settings)).toString());
                    }
                    CameraOverlayView.cataractHints++;
                }
            }
            // The information panel is drawn outside touch mode unless full-frame mode is combined
            // with cataract simulation or stereo view.
            if(!The_vOICe.inTouchMode && (!The_vOICe.fullFrameMode || !The_vOICe.cataractSimulation) && (!The_vOICe.fullFrameMode || !The_vOICe.stereoView))
            {
                if(The_vOICe.throttleDetection && !The_vOICe.fullFrameMode && host.logoBitmap != null)
                {
                    Matrix matrix = new Matrix();
                    // The logo is scaled to a quarter of zoomFactor and placed in the top-left
                    // corner of the grid.
                    float logoScale = CameraOverlayView.zoomFactor * 0.25F;
                    matrix.setScale(logoScale, logoScale);
                    matrix.postTranslate(CameraOverlayView.leftMargin, CameraOverlayView.textLineHeight + 4);
                    host.canvas.drawBitmap(host.logoBitmap, matrix, null);
                }
                // With the compass disabled, -1 is passed in place of a heading index.
                if(The_vOICe.compassEnabled)
                    host.drawCompass(heading);
                else
                    host.drawCompass(-1);
                // Stats rows: the shown values are copied from the live ones each pass. Row 1 is
                // hidden while a route is active without a GPS fix, row 4 stays empty and row 7
                // appears only when zoomed.
                paint.setTextSize(CameraOverlayView.textScale * 10.0F);
                paint.setColor(Color.GREEN);
                The_vOICe.shownFirstStat = The_vOICe.firstStat;
                The_vOICe.shownThirdStat = The_vOICe.thirdStat;
                The_vOICe.shownSecondStat = The_vOICe.secondStat;
                boolean routeActive = The_vOICe.routeActive;
                if(!routeActive || routeActive && The_vOICe.routeGpsFix)
                {
                    if(The_vOICe.statsMode == 3)
                        drawStatLine(1, host.context.getString(R.string.stats_row_1), "" + The_vOICe.firstStat);
                    else
                        drawStatLine(1, host.context.getString(R.string.stats_row_1), "" + The_vOICe.shownFirstStat);
                }
                drawStatLine(2, host.context.getString(R.string.stats_row_2), "" + The_vOICe.shownSecondStat);
                drawStatLine(3, host.context.getString(R.string.stats_row_3), "" + The_vOICe.shownThirdStat);
                drawStatLine(5, host.context.getString(R.string.stats_camera), host.context.getString(CameraHolder.camera != null && The_vOICe.cameraWanted ? R.string.stats_on : R.string.stats_off));
                drawStatLine(6, host.context.getString(R.string.stats_high_resolution), host.context.getString(The_vOICe.highResolution ? R.string.stats_on : R.string.stats_off));
                if(The_vOICe.zoomLevel > 1)
                    drawStatLine(7, host.context.getString(R.string.stats_zoom), "" + The_vOICe.zoomLevel);
                int batteryLevel = The_vOICe.batteryLevel;
                // The low battery alert plays once per level change at 10 percent or below; -1
                // means the level is unknown.
                if(batteryLevel != -1 && batteryLevel != The_vOICe.lastBatteryLevel)
                {
                    if(The_vOICe.batteryLevel <= 10)
                        The_vOICe.playAlert(108);
                    The_vOICe.lastBatteryLevel = The_vOICe.batteryLevel;
                }
                // Battery and CPU overheating share overheatCount and can each add 1 per pass.
                // Each count that reaches a multiple of 3 warns by speech, turns off face
                // detection and OCR if either is on and switches off advanced scaling; a count
                // above 21 quits the app. The count resets only when both temperatures are below
                // their limits.
                int batteryTempLimit = The_vOICe.batteryTempLimit;
                if(The_vOICe.batteryTemp > batteryTempLimit)
                {
                    CameraOverlayView.overheatCount++;
                    int shownTemp = The_vOICe.batteryTemp;
                    if(!The_vOICe.metricUnits)
                        shownTemp = DebugLog.Logger.scale(shownTemp, 9, 5, 320);
                    int overheatCount = CameraOverlayView.overheatCount;
                    if(overheatCount > 21)
                    {
                        vOICeTTS.speak(3, "Battery still too hot, now quitting app");
                        The_vOICe.quitRequested = true;
                        The_vOICe.quitNow = true;
                    } else
                    if(overheatCount % 3 == 0)
                    {
                        vOICeTTS.speak(3, new StringBuilder("Battery too hot").append(String.format(", %.1f degrees ", (shownTemp + 5) / 10.0)).append(The_vOICe.metricUnits ? "Celsius" : "Fahrenheit").toString());
                        if(The_vOICe.faceDetectionAvailable && (The_vOICe.faceDetectionEnabled || The_vOICe.textRecognitionEnabled))
                        {
                            The_vOICe.faceDetectionEnabled = false;
                            The_vOICe.textRecognitionEnabled = false;
                            vOICeTTS.speak(3, "Turning off face detection and OCR to lower CPU load");
                            The_vOICe.applySettings();
                        }
                        Log.e("SOIC", "Advanced image downscaling turned off to reduce CPU load");
                        CameraOverlayView.useScaling = false;
                    }
                }
                // The CPU temperature is refreshed here, once per pass, in tenths of a degree;
                // -2730 means unknown and stays below any limit.
                The_vOICe.cpuTemp = readCpuTemp();
                int cpuTempLimit = The_vOICe.cpuTempLimit;
                // Readings at or above twice the limit are not counted as overheating: with limit
                // 700, that is 70.0 °C, 720 counts and 1500 does not.
                if(The_vOICe.cpuTemp > cpuTempLimit && The_vOICe.cpuTemp < cpuTempLimit * 2)
                {
                    CameraOverlayView.overheatCount++;
                    int shownTemp = The_vOICe.cpuTemp;
                    if(!The_vOICe.metricUnits)
                        shownTemp = DebugLog.Logger.scale(shownTemp, 9, 5, 320);
                    int overheatCount = CameraOverlayView.overheatCount;
                    if(overheatCount > 21)
                    {
                        vOICeTTS.speak(3, "CPU still too hot, now quitting app");
                        The_vOICe.quitRequested = true;
                        The_vOICe.quitNow = true;
                    } else
                    if(overheatCount % 3 == 0)
                    {
                        vOICeTTS.speak(3, new StringBuilder("CPU too hot").append(String.format(", %.1f degrees ", (shownTemp + 5) / 10.0)).append(The_vOICe.metricUnits ? "Celsius" : "Fahrenheit").toString());
                        if(The_vOICe.faceDetectionAvailable && (The_vOICe.faceDetectionEnabled || The_vOICe.textRecognitionEnabled))
                        {
                            The_vOICe.faceDetectionEnabled = false;
                            The_vOICe.textRecognitionEnabled = false;
                            vOICeTTS.speak(3, "Turning off face detection and OCR to lower CPU load");
                            The_vOICe.applySettings();
                        }
                        Log.e("SOIC", "Advanced image downscaling turned off to reduce CPU load");
                        CameraOverlayView.useScaling = false;
                    }
                }
                if(The_vOICe.batteryTemp < batteryTempLimit && The_vOICe.cpuTemp < cpuTempLimit)
                    CameraOverlayView.overheatCount = 0;
                int statsLine = 1;
                // Wi-Fi rows go at the top of the right-hand panel and push the CPU and battery
                // rows down. Example: a visible SSID and an IP address give SSID row 1, IP row 2
                // and link speed row 3, then statsLine 4 plus one blank row, so CPU lands on row
                // 5.
                if(The_vOICe.showWifiInfo)
                {
                    WifiManager manager = The_vOICe.wifiManager;
                    if(manager != null && manager.isWifiEnabled())
                    {
                        int wifiLine = 1;
                        try
                        {
                            WifiInfo connectionInfo = The_vOICe.wifiManager.getConnectionInfo();
                            if(connectionInfo != null)
                            {
                                int ipAddress = The_vOICe.wifiManager.getConnectionInfo().getIpAddress();
                                StringBuffer ssid = new StringBuffer();
                                // Demo mode shows a placeholder SSID in place of the real one.
                                if(The_vOICe.demoMode)
                                    ssid.append("mySSID");
                                else
                                    ssid.append(connectionInfo.getSSID());
                                int nextLine;
                                if(!connectionInfo.getHiddenSSID() && ssid.length() != 0)
                                {
                                    drawScaledStatLine(1, "SSID", "" + ssid.toString());
                                    nextLine = 2;
                                } else
                                    nextLine = 1;
                                wifiLine = nextLine;
                                // An IP of 0 skips the IP and speed rows. With a visible SSID,
                                // statsLine becomes 2 and the gap below raises it to 3; with
                                // neither, the CPU row stays at 1 with no gap.
                                if(ipAddress == 0)
                                    statsLine = nextLine;
                                else
                                {
                                    drawScaledStatLine(nextLine, "IP", "" + The_vOICe.formatIpAddress(ipAddress));
                                    wifiLine = nextLine + 1;
                                    drawScaledStatLine(wifiLine, host.context.getString(R.string.stats_wifi_speed), connectionInfo.getLinkSpeed() + " Mbps");
                                    statsLine = nextLine + 2;
                                }
                            }
                            if(statsLine > 1)
                                statsLine++;
                        }
                        catch(Exception ex)
                        {
                            Log.e("SOIC", ex.getMessage(), ex);
                            statsLine = wifiLine;
                        }
                    }
                }
                // The CPU percent is based on enhanceTime alone, not on the time of the whole
                // pass.
                long cpuPercent = cpuLoad / The_vOICe.frameInterval;
                int cpuTempTenths;
                if(The_vOICe.nativeLoaded)
                    cpuTempTenths = The_vOICe.cpuTemp;
                else
                    cpuTempTenths = -2730;
                float cpuCelsius = cpuTempTenths * 0.1F;
                int coreCount;
                // The core count comes from native code when loaded and is 1 otherwise; counts 1
                // to 6 each get their own symbol, larger counts are printed as digits.
                if(The_vOICe.nativeLoaded)
                    coreCount = vOICeNative.jniNCore();
                else
                    coreCount = 1;
                StringBuffer cpuLabel = new StringBuffer("CPU (");
                if(coreCount == 1)
                    cpuLabel.append("\u2680");
                else
                if(coreCount == 2)
                    cpuLabel.append("\u2681");
                else
                if(coreCount == 3)
                    cpuLabel.append("\u2682");
                else
                if(coreCount == 4)
                    cpuLabel.append("\u2683");
                else
                if(coreCount == 5)
                    cpuLabel.append("\u2684");
                else
                if(coreCount == 6)
                    cpuLabel.append("\u2685");
                else
                    cpuLabel.append("" + coreCount);
                cpuLabel.append(")");
                // Frames alternate in blocks of five: an even frameNumber / 5 shows temperature
                // and an odd one shows load, so frames 0 to 4 show degrees and 5 to 9 the
                // percentage. Without a temperature only the load is shown.
                if(cpuTempTenths != -2730 && The_vOICe.frameNumber / 5 % 2 != 1)
                {
                    // Fahrenheit is truncated to one decimal by the int cast: 36.6 °C gives 97.88,
                    // then 978, shown as 97.8F.
                    if(The_vOICe.metricUnits)
                        drawScaledStatLine(statsLine, "" + cpuLabel, String.format("%.1f\u00b0C", cpuCelsius));
                    else
                        drawScaledStatLine(statsLine, "" + cpuLabel, String.format("%.1fF", (int) ((cpuCelsius * 9.0F / 5.0F + 32.0F) * 10.0F) * 0.1F));
                } else
                    drawScaledStatLine(statsLine, "" + cpuLabel, cpuPercent + "%");
                int batteryLine = statsLine + 1;
                int currentBatteryLevel = The_vOICe.batteryLevel;
                // The battery row goes one below the CPU row and only for a level from 0 to 100,
                // -1 being unknown; it alternates between temperature and level like the CPU row.
                if(currentBatteryLevel != -1 && currentBatteryLevel <= 100)
                {
                    if(The_vOICe.batteryTemp != -2730 && The_vOICe.frameNumber / 5 % 2 != 1)
                    {
                        float batteryCelsius = The_vOICe.batteryTemp * 0.1F;
                        if(The_vOICe.metricUnits)
                            drawScaledStatLine(batteryLine, host.context.getString(R.string.stats_battery), String.format("%.1f\u00b0C", batteryCelsius));
                        else
                            drawScaledStatLine(batteryLine, host.context.getString(R.string.stats_battery), String.format("%.1fF", (int) ((batteryCelsius * 9.0F / 5.0F + 32.0F) * 10.0F) * 0.1F));
                    } else
                        drawScaledStatLine(batteryLine, host.context.getString(R.string.stats_battery), DebugLog.Logger.appendTail(new StringBuilder(), The_vOICe.batteryLevel, "%"));
                }
                // Corner icons in the extended GUI. Their paint alpha follows host.iconAlpha while
                // it is above 64; otherwise it fades by frame number from 255 (frames 0 to 3) to
                // 128 (4 to 7) to 64. Splash or no camera draws them opaque.
                if(!The_vOICe.inTouchMode && The_vOICe.extendedGui)
                {
                    if(!The_vOICe.showSplash && (CameraHolder.camera != null || The_vOICe.useStaticImage))
                    {
                        int iconAlpha = host.iconAlpha;
                        if(iconAlpha > 64)
                            CameraOverlayView.fillPaint.setARGB(iconAlpha, 0, 0, 0);
                        else
                        {
                            int frameNumber = The_vOICe.frameNumber;
                            if(frameNumber < 4)
                                CameraOverlayView.fillPaint.setARGB(255, 0, 0, 0);
                            else
                            if(frameNumber < 8)
                                CameraOverlayView.fillPaint.setARGB(128, 0, 0, 0);
                            else
                                CameraOverlayView.fillPaint.setARGB(64, 0, 0, 0);
                        }
                    } else
                        CameraOverlayView.fillPaint.setARGB(255, 0, 0, 0);
                    Paint iconPaint = CameraOverlayView.fillPaint;
                    // Bitmap filtering is switched on for the scaled icons and put back
                    // afterwards, because fillPaint is shared.
                    boolean filterBitmap = iconPaint.isFilterBitmap();
                    iconPaint.setFilterBitmap(true);
                    if(The_vOICe.statusIconEnabled || The_vOICe.showAllIcons)
                    {
                        Bitmap icon = host.statusIconBitmap;
                        // Smartglasses mode hides all four icons; showAllIcons forces the status
                        // and left icons regardless of their own conditions.
                        if(icon != null && !The_vOICe.smartglassesMode)
                            host.canvas.drawBitmap(icon, null, CameraOverlayView.bottomRightRect, iconPaint);
                    }
                    if(The_vOICe.faceOn && The_vOICe.ocrOn || The_vOICe.showAllIcons)
                    {
                        Bitmap icon = host.leftIndicatorBitmap;
                        if(icon != null && !The_vOICe.smartglassesMode)
                            host.canvas.drawBitmap(icon, null, CameraOverlayView.leftEdgeRect, iconPaint);
                    }
                    Bitmap overlayIcon = host.rightIndicatorBitmap;
                    if(overlayIcon != null && !The_vOICe.smartglassesMode)
                        host.canvas.drawBitmap(overlayIcon, null, CameraOverlayView.rightEdgeRect, iconPaint);
                    Bitmap cornerIcon = host.cursorBitmap;
                    if(cornerIcon != null && !The_vOICe.smartglassesMode)
                        host.canvas.drawBitmap(cornerIcon, null, CameraOverlayView.bottomLeftRect, iconPaint);
                    iconPaint.setFilterBitmap(filterBitmap);
                    iconPaint.setARGB(255, 0, 0, 0);
                }
                // Bottom text stack: every line is centred and drawn at viewHeight - textOffset,
                // then textOffset grows by text size + 2, so later lines stack upward.
                paint.setTextAlign(Paint.Align.CENTER);
                int textOffset;
                // The speed warning appears when enhancement took 1.5 frame intervals or more: 750
                // ms or more with a 500 ms interval.
                if(enhanceTime < The_vOICe.frameInterval * 3L / 2L)
                    textOffset = bottomOffset;
                else
                {
                    paint.setARGB(255, 255, 255, 0);
                    host.canvas.drawText(">>> Needs JIT compiler or equivalent for real-time use! <<<", CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - bottomOffset, paint);
                    textOffset = (int) (paint.getTextSize() + 2.0F + bottomOffset);
                }
                StringBuffer modeText = new StringBuffer();
                // Location line: accuracy and fix age, plus speed and altitude for GPS, inside
                // brackets whose word tells GPS from network and whose sign tells target distance
                // (@) from accuracy (<).
                if(The_vOICe.locationEnabled && The_vOICe.locationReady)
                {
                    StringBuffer accuracyText = new StringBuffer();
                    StringBuffer sourceText = new StringBuffer();
                    StringBuffer speedText = new StringBuffer();
                    StringBuffer altitudeText = new StringBuffer();
                    if(The_vOICe.lastLocation != null)
                    {
                        if(The_vOICe.metricUnits)
                        {
                            accuracyText.append((int) The_vOICe.lastLocation.getAccuracy());
                            accuracyText.append("m,");
                        } else
                        {
                            // 3.2808399 converts metres to feet; speed in m/s times 3.6 gives
                            // km/h, and a further factor of 0.621371192 gives mph.
                            accuracyText.append((int) (The_vOICe.lastLocation.getAccuracy() * 3.2808399));
                            accuracyText.append("ft,");
                        }
                        accuracyText.append((System.currentTimeMillis() - The_vOICe.lastLocation.getTime()) / 1000L);
                        accuracyText.append("s");
                        if(The_vOICe.lastLocation.hasSpeed())
                        {
                            if(The_vOICe.metricUnits)
                                speedText.append("," + (int) (The_vOICe.lastLocation.getSpeed() * 3.6) + "km/h");
                            else
                                speedText.append("," + (int) (The_vOICe.lastLocation.getSpeed() * 3.6 * 0.621371192) + "mph");
                        }
                        if(The_vOICe.lastLocation.hasAltitude())
                        {
                            if(The_vOICe.metricUnits)
                                altitudeText.append(",\u2191" + (int) The_vOICe.lastLocation.getAltitude() + "m");
                            else
                                altitudeText.append(",\u2191" + (int) (The_vOICe.lastLocation.getAltitude() * 3.2808399) + "ft");
                        }
                    } else
                        accuracyText.append("inf");
                    paint.setARGB(255, 255, 128, 0);
                    if(The_vOICe.waypointActive)
                    {
                        StringBuffer distanceText = new StringBuffer();
                        if(The_vOICe.metricUnits)
                        {
                            // Distances are rounded down to whole tens: 347 m shows 340m, and in
                            // feet 347 m is 1138.4 ft, shown as 1130ft.
                            distanceText.append(The_vOICe.waypointDistance / 10 * 10);
                            distanceText.append("m");
                        } else
                        {
                            distanceText.append((int) (The_vOICe.waypointDistance * 3.2808399 / 10.0) * 10);
                            distanceText.append("ft");
                        }
                        if(LocationAnnouncer.usingGps)
                            sourceText.append(" (GPS@" + distanceText + speedText + altitudeText + ")");
                        else
                            sourceText.append(" (network@" + distanceText + ")");
                    } else
                    if(The_vOICe.routeActive)
                    {
                        StringBuffer distanceText = new StringBuffer();
                        if(The_vOICe.metricUnits)
                        {
                            distanceText.append(The_vOICe.routeDistance / 10 * 10);
                            distanceText.append("m");
                        } else
                        {
                            distanceText.append((int) (The_vOICe.routeDistance * 3.2808399 / 10.0) * 10);
                            distanceText.append("ft");
                        }
                        if(LocationAnnouncer.usingGps)
                            sourceText.append(" (GPS@" + distanceText + speedText + altitudeText + ")");
                        else
                            sourceText.append(" (network@" + distanceText + ")");
                    } else
                    if(LocationAnnouncer.usingGps)
                        sourceText.append(" (GPS<" + accuracyText + speedText + altitudeText + ")");
                    else
                        sourceText.append(" (network<" + accuracyText + ")");
                    // A known address wins, with an arrow prefix marking a waypoint (x) or a route
                    // (X). Without an address the raw coordinates are shown, unless either
                    // coordinate is exactly 0 or demo mode is on.
                    if(!LocationAnnouncer.currentAddress.equals("") && !LocationAnnouncer.currentAddress.contains("unknown"))
                    {
                        if(The_vOICe.waypointActive)
                            host.canvas.drawText("x\u2192 " + LocationAnnouncer.currentAddress + sourceText, CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                        else
                        if(The_vOICe.routeActive)
                            host.canvas.drawText("X\u2192 " + LocationAnnouncer.currentAddress + sourceText, CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                        else
                        {
                            StringBuilder addressLabel = new StringBuilder();
                            UiUtil.appendString(host.context, R.string.location_prefix, addressLabel, " ");
                            host.canvas.drawText(addressLabel.append(LocationAnnouncer.currentAddress).append(sourceText).toString(), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                        }
                        textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                    } else
                    {
                        Location location = The_vOICe.lastLocation;
                        if(location != null && location.getLatitude() != 0.0 && The_vOICe.lastLocation.getLongitude() != 0.0 && !The_vOICe.demoMode)
                            try
                            {
                                StringBuilder positionLabel = new StringBuilder().append(host.context.getString(R.string.location_prefix)).append(" ");
                                double latitude = The_vOICe.lastLocation.getLatitude();
                                double longitude = The_vOICe.lastLocation.getLongitude();
                                String latitudeText;
                                try
                                {
                                    // Format 0 is Location.FORMAT_DEGREES; a value convert()
                                    // rejects is shown as 0 instead.
                                    latitudeText = Location.convert(latitude, 0);
                                }
                                catch(IllegalArgumentException ex)
                                {
                                    latitudeText = Location.convert(0.0, 0);
                                }
                                String longitudeText;
                                try
                                {
                                    longitudeText = Location.convert(longitude, 0);
                                }
                                catch(IllegalArgumentException ex)
                                {
                                    longitudeText = Location.convert(0.0, 0);
                                }
                                host.canvas.drawText(positionLabel.append(latitudeText + ", " + longitudeText).append(sourceText).toString(), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                                textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                            }
                            catch(IllegalArgumentException ignored) { }
                    }
                } else
                {
                    // With location off, a smaller white line says so in place of the address
                    // line.
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(CameraOverlayView.textScale * 6.0F + 4.0F);
                    StringBuilder locationOff = new StringBuilder();
                    UiUtil.appendString(host.context, R.string.menu_locator, locationOff, " ");
                    host.canvas.drawText(locationOff.append(host.context.getString(R.string.location_off)).toString(), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                    textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                }
                // The remaining stack lines use text size textScale * 4 + 6.
                paint.setTextSize(CameraOverlayView.textScale * 4.0F + 6.0F);
                if(!The_vOICe.ttsInstalled)
                {
                    paint.setColor(Color.WHITE);
                    host.canvas.drawText(">> Text-To-Speech Library not installed <<", CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                    textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                }
                paint.setColor(Color.GREEN);
                if(!The_vOICe.smartglassesMode)
                {
                    int color = paint.getColor();
                    // The filter line names the active filter and adds its first letter as the key
                    // hint; previewColorFilter -1 means no preview, so colorFilter is named. The
                    // previous text colour is restored afterwards.
                    if(The_vOICe.colorFilter == 10)
                        host.canvas.drawText(host.context.getString(R.string.filter_none), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                    else
                    {
                        int filter = The_vOICe.previewColorFilter;
                        if(filter == -1)
                            filter = The_vOICe.colorFilter;
                        paint.setColor(Color.WHITE);
                        StringBuilder filterLabel = new StringBuilder();
                        UiUtil.appendString(host.context, R.string.filter_prefix, filterLabel, " ");
                        String[] colorNames = The_vOICe.colorNames;
                        filterLabel.append(colorNames[filter]);
                        filterLabel.append(" ");
                        UiUtil.appendString(host.context, R.string.filter_key_prefix, filterLabel, " ");
                        host.canvas.drawText(filterLabel.append(colorNames[filter].charAt(0)).toString(), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                        paint.setColor(color);
                    }
                    textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                } else
                if(The_vOICe.hasSkinSensor)
                {
                    // Smartglasses with the skin sensor show four gesture hints instead of the
                    // filter line; smartglasses without it show neither.
                    host.canvas.drawText("Swipe up toggles smartphone GUI", CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                    textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                    host.canvas.drawText("Swipe left/right toggles negative video / color identifier", CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                    textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                    host.canvas.drawText("Single tap (un)mutes; double tap takes snapshot", CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                    textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                    host.canvas.drawText("Swipe or tap in current smartglasses GUI", CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                    textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                }
                int color = paint.getColor();
                paint.setColor(Color.WHITE);
                // Mode text takes the first match: paused, muted, inverted brightness, identify
                // mode with its RGB values, or normal. Only normal keeps the previous colour; the
                // others are white.
                if(The_vOICe.paused && The_vOICe.extendedGui)
                    modeText.append(host.context.getString(R.string.mode_paused_extended));
                else
                if(The_vOICe.paused)
                    modeText.append(host.context.getString(R.string.mode_paused));
                else
                if(The_vOICe.muted && The_vOICe.extendedGui)
                    modeText.append(host.context.getString(R.string.mode_muted_extended));
                else
                if(The_vOICe.muted)
                    modeText.append(host.context.getString(R.string.mode_muted));
                else
                if(The_vOICe.invertBrightness)
                    modeText.append(host.context.getString(R.string.mode_alt_display));
                else
                if(The_vOICe.identifyMode > 0)
                {
                    modeText.append(host.context.getString(R.string.mode_identify));
                    modeText.append("   RGB=(" + The_vOICe.colorRed + "," + The_vOICe.colorGreen + "," + The_vOICe.colorBlue + ")");
                } else
                {
                    paint.setColor(color);
                    modeText.append(host.context.getString(R.string.mode_normal));
                }
                // Smartglasses mode skips the mode line, so it takes no height in the stack.
                if(!The_vOICe.smartglassesMode)
                {
                    host.canvas.drawText(modeText.toString(), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                    textOffset = (int) (paint.getTextSize() + 2.0F + textOffset);
                }
                paint.setColor(Color.YELLOW);
                paint.setTextSize(CameraOverlayView.textScale * 6.0F + 4.0F);
                host.canvas.drawText("www.hearview.example", CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - textOffset, paint);
                paint.setTextSize(CameraOverlayView.textScale * 10.0F);
                // The heading text sits one line above the stack: headingOffset adds text size + 5
                // before the size grows to textScale * 14. headingNames needs an entry for every
                // heading index.
                if(The_vOICe.compassEnabled)
                {
                    String gpsPrefix = The_vOICe.routeGpsFix ? "(GPS) " : "";
                    int headingOffset = (int) (paint.getTextSize() + 5.0F + textOffset);
                    paint.setTextSize(CameraOverlayView.textScale * 14.0F);
                    paint.setARGB(255, 255, 128, 0);
                    boolean routeShown = The_vOICe.routeActive;
                    if(!routeShown || routeShown && The_vOICe.routeGpsFix)
                        host.canvas.drawText(DebugLog.Logger.builderOf(gpsPrefix).append(The_vOICe.headingNames[heading]).toString(), CameraOverlayView.viewWidth / 2, CameraOverlayView.viewHeight - headingOffset, paint);
                }
                // Top bar: a filled strip of height textLineHeight, white, or the identified
                // colour in identify mode or with the colour bar, and white again when muted or
                // paused.
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                if(The_vOICe.identifyMode > 0 || The_vOICe.showColorBar)
                    paint.setARGB(255, The_vOICe.colorRed, The_vOICe.colorGreen, The_vOICe.colorBlue);
                if(The_vOICe.muted || The_vOICe.paused)
                    paint.setColor(Color.WHITE);
                host.canvas.drawRect(0.0F, 0.0F, CameraOverlayView.viewWidth, CameraOverlayView.textLineHeight, paint);
                paint.setTextSize(CameraOverlayView.textScale * 12.0F);
                paint.setColor(Color.BLACK);
                // Status text turns white on dark bar colours, where red + green + blue is below
                // 384: (100, 100, 100) sums to 300 and gets white text.
                if((The_vOICe.identifyMode > 0 || The_vOICe.showColorBar) && The_vOICe.colorRed + The_vOICe.colorGreen + The_vOICe.colorBlue < 384)
                    paint.setColor(Color.WHITE);
                // With no usable camera, muted, paused or camera not wanted, the status text is
                // red and the status names the reason, unless statusSuppressed is set. A missing
                // camera is reported only once errors have been counted.
                if(CameraHolder.camera == null && !The_vOICe.useStaticImage || The_vOICe.muted || The_vOICe.paused || !The_vOICe.cameraWanted)
                {
                    paint.setColor(Color.RED);
                    if(!The_vOICe.statusSuppressed)
                    {
                        if(CameraHolder.camera == null && !The_vOICe.useStaticImage && The_vOICe.cameraWanted)
                        {
                            if(The_vOICe.cameraErrorCount > 0)
                                The_vOICe.showStatus(The_vOICe.cameraErrorMessage + " [" + The_vOICe.cameraErrorCount + "]");
                        } else
                        if(The_vOICe.muted && The_vOICe.extendedGui)
                            The_vOICe.showStatus(host.context.getString(R.string.status_muted_extended));
                        else
                        if(The_vOICe.muted)
                            The_vOICe.showStatus(host.context.getString(R.string.status_muted));
                        else
                        if(The_vOICe.paused)
                            The_vOICe.showStatus(host.context.getString(R.string.status_paused));
                        else
                        if(The_vOICe.extendedGui)
                            The_vOICe.showStatus(host.context.getString(R.string.status_camera_off_extended));
                        else
                            The_vOICe.showStatus(host.context.getString(R.string.status_camera_off));
                    }
                }
            }
            // The shadow left on textPaint by the stats rows is removed before the status line is
            // drawn.
            paint.setShadowLayer(0.0F, 0.0F, 0.0F, Color.BLACK);
            // The baseline keeps the descent inside the bar: with textLineHeight 40, a font bottom
            // of 6 and textScale 2, y = 40 - 6 - 2 = 32.
            if(!The_vOICe.inTouchMode)
                host.canvas.drawText(The_vOICe.statusLine, 4.0F, CameraOverlayView.textLineHeight - paint.getFontMetricsInt().bottom - (CameraOverlayView.textScale - 1.0F) * 2.0F, paint);
            // statusLine is cleared after drawing, so text put in it appears for one pass unless
            // it is set again.
            The_vOICe.statusLine = "";
            if(The_vOICe.frameNumber == 4)
            {
                // Tamper check on the product name string
                int checksum = 0;
                // Runs on frame 4 only. A mismatch throws outside any try in the loop, so the
                // exception leaves run() and ends the thread.
                for(int charIndex = 0; charIndex < 21; charIndex++)
                    checksum += (charIndex + 2) * "The vOICe for Android".charAt(charIndex);
                if(checksum != 23098)
                    throw new NullPointerException("The vOICe for Android");
            }
            // The touch highlight is drawn translucent red once and then reset to an empty
            // rectangle, so each touch marks a single frame.
            Paint highlightPaint = CameraOverlayView.fillPaint;
            highlightPaint.setARGB(63, 255, 0, 0);
            highlightPaint.setStyle(Paint.Style.FILL);
            Rect highlight = The_vOICe.touchHighlight;
            host.canvas.drawRect(highlight, highlightPaint);
            highlight.bottom = 0;
            highlight.right = 0;
            highlight.top = 0;
            highlight.left = 0;
            try
            {
                // Swap the double buffer: show the bitmap just drawn, draw the next frame on the other one
                if(host.lastBitmap == host.previewBmp)
                {
                    host.lastBitmap = host.overlayBitmap;
                    host.canvas = new Canvas(host.previewBmp);
                } else
                {
                    host.lastBitmap = host.previewBmp;
                    host.canvas = new Canvas(host.overlayBitmap);
                }
            }
            catch(OutOfMemoryError ex)
            {
                The_vOICe.showMessage("Out of memory! OM5");
                Log.e("SOIC", ex.getMessage(), ex);
            }
            catch(Exception ex)
            {
                Log.e("SOIC", ex.getMessage(), ex);
            }
            // Asks the host view to redraw now that lastBitmap names the finished bitmap.
            host.postInvalidate();
            // frameTime covers the whole pass from frameStart, including detector start-up and
            // drawing; onFrameDone runs only once frames are being counted.
            long frameTime = System.currentTimeMillis() - frameStart;
            if(The_vOICe.frameNumber > 0)
                The_vOICe.onFrameDone();
            // While paused the thread sleeps in 200 ms steps and does nothing else, so camera
            // changes wait until the pause ends.
            if(The_vOICe.paused)
                while(The_vOICe.paused)
                    try
                    {
                        Thread.sleep(200L);
                    }
                    catch(Exception ignored) { }
            // Sleep time is what is left of frameInterval: a 1000 ms interval and a 300 ms pass
            // sleep 700 ms. It drops to 0 when the pass overran, when stopping, or when muted with
            // a live camera; identify mode 2 always sleeps 100 ms.
            if((frameDelay = The_vOICe.frameInterval - frameTime) < 0L || stopRequested || The_vOICe.muted && The_vOICe.cameraWanted && !The_vOICe.useStaticImage)
                frameDelay = 0L;
            if(The_vOICe.identifyMode == 2)
                frameDelay = 100L;
            try
            {
                Thread.sleep(frameDelay);
            }
            catch(Exception ignored) { }
            // Camera state is settled after the sleep: a camera no longer wanted is released and
            // announced, with the first-pass wording while frameShown is still false.
            if(!The_vOICe.cameraWanted && (CameraHolder.camera != null || The_vOICe.useStaticImage))
            {
                CameraHolder.releaseCamera("(requested state)");
                if(host.frameShown)
                    vOICeTTS.speak(0, host.context.getString(R.string.spoken_camera_off));
                else
                if(The_vOICe.extendedGui)
                    vOICeTTS.speak(0, host.context.getString(R.string.spoken_camera_off_extended));
                else
                    vOICeTTS.speak(0, host.context.getString(R.string.spoken_camera_off_basic));
            } else
            if(The_vOICe.cameraWanted && CameraHolder.camera == null && !The_vOICe.useStaticImage && !The_vOICe.cameraBlocked && !stopRequested)
            {
                // A wanted but missing camera is reopened unless blocked or stopping; on success
                // cameraAvailable becomes true, which takes the failed-camera splash out of play.
                CameraHolder.openCamera("(requested state)");
                if(CameraHolder.camera != null || The_vOICe.useStaticImage)
                {
                    vOICeTTS.speak(0, host.context.getString(R.string.spoken_camera_on));
                    cameraAvailable = true;
                }
            }
            // From here on, camera-off messages use the wording for a view that has already shown
            // frames.
            host.frameShown = true;
        }
        // After the loop, running turns false and frameData is dropped; the camera is not released
        // in this method.
        running = false;
        host.frameData = null;
    }

}
