/*
 * findFaces turns the bitmap into an 8-bit grey OpenCV matrix, runs the cascade's multi-scale
 * search and writes at most maxFaces faces into the caller's array, returning how many it wrote.
 * The native library and cascade are loaded on the first call and then shared by every detector
 * instance; the constructor only records maxFaces. Each Face is created and filled through
 * reflection, bound to the real FaceDetector instance.
 */
package vOICe.vOICe;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.objdetect.CascadeClassifier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's face finder in place of the platform's native one: OpenCV's frontal-face cascade
 * (Debian's libopencv-java, libopencv406-jni and opencv-data) looks for faces in the bitmap. Each
 * face it finds fills a FaceDetector.Face: the point between the eyes, which stand at about 0.38
 * of the face box's height and 0.4 of its width apart, and a confidence that grows with the
 * number of detections that agree on the face.
 */
@Implements(FaceDetector.class)
public class HostFaceDetector {
    /**
     * Shared by all instances and loaded lazily under the class lock.
     */
    private static CascadeClassifier cascade;
    @RealObject
    private FaceDetector detector;
    private int maxFaces;

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        // The width and height given here are not used; findFaces reads the size from each bitmap.
        this.maxFaces = maxFaces;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        // The class lock keeps two detectors from loading the library and cascade at the same
        // time.
        synchronized (HostFaceDetector.class) {
            if (cascade == null) {
                System.load("/usr/lib/jni/libopencv_java460.so");
                cascade = new CascadeClassifier("/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml");
            }
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grey = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++)
            grey[i] = (byte) ((306 * (pixels[i] >> 16 & 0xFF) + 601 * (pixels[i] >> 8 & 0xFF) + 117 * (pixels[i] & 0xFF)) >> 10);
        Mat image = new Mat(height, width, CvType.CV_8UC1);
        // The grey bytes go in row by row, matching the bitmap's row-major order with a stride of
        // width.
        image.put(0, 0, grey);
        MatOfRect found = new MatOfRect();
        MatOfInt detections = new MatOfInt();
        // Besides the boxes, detectMultiScale2 gives each box's number of agreeing detections, in
        // the same order.
        cascade.detectMultiScale2(image, found, detections);
        Rect[] boxes = found.toArray();
        int[] agreeing = detections.toArray();
        // Never writes past the caller's array or beyond the constructor's limit; boxes past that
        // are dropped in OpenCV's order.
        int count = Math.min(boxes.length, Math.min(maxFaces, faces.length));
        for (int i = 0; i < count; i++) {
            FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, detector));
            ReflectionHelpers.setField(face, "mMidPointX", boxes[i].x + boxes[i].width / 2F);
            ReflectionHelpers.setField(face, "mMidPointY", boxes[i].y + 0.38F * boxes[i].height);
            ReflectionHelpers.setField(face, "mEyesDist", 0.4F * boxes[i].width);
            // n / (n + 1): one agreeing detection gives 0.5 and three give 0.75, so confidence
            // always stays below 1.
            ReflectionHelpers.setField(face, "mConfidence", agreeing[i] / (agreeing[i] + 1F));
            faces[i] = face;
        }
        return count;
    }
}
