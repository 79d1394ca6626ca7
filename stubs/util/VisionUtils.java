// Stand-in for the ML Kit vision helpers: matrix transforms of text boxes, and labeler option and frame conversions.
package util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.label.options.CustomImageLabelerOptions;

import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzql;

public final class VisionUtils {
    private VisionUtils() {}

    /** Maps the rect through the matrix, in place, to the rounded bounds of the mapped corners. */
    public static void transformRect(Rect rect, Matrix matrix) {
        RectF mapped = new RectF(rect);
        matrix.mapRect(mapped);
        mapped.round(rect);
    }

    /** Maps each point through the matrix, in place, rounding to whole pixels. */
    public static void transformPoints(Point[] points, Matrix matrix) {
        float[] xy = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            xy[2 * i] = points[i].x;
            xy[2 * i + 1] = points[i].y;
        }
        matrix.mapPoints(xy);
        for (int i = 0; i < points.length; i++) {
            points[i].set(Math.round(xy[2 * i]), Math.round(xy[2 * i + 1]));
        }
    }

    /** The labeler's options as its telemetry records them. */
    public static zzql toLoggingOptions(CustomImageLabelerOptions options, Object remoteModel) {
        zzql logged = new zzql();
        logged.a = options.maxResultCount;
        logged.b = options.threshold;
        logged.c = options.localModel;
        return logged;
    }

    /** The pixel format of a bitmap input. */
    public static int toFrameFormat(Bitmap image) {
        if (image.getConfig() == Bitmap.Config.ARGB_8888) {
            return PixelFormat.RGBA_8888;
        }
        return image.getConfig() == Bitmap.Config.RGB_565 ? PixelFormat.RGB_565 : PixelFormat.UNKNOWN;
    }
}
