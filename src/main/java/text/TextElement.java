/*
 * Base for recognized text pieces, storing text, language and corner points, with coordinates
 * mapped by a matrix when one is given.
 */
package text;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

import util.VisionUtils;

public abstract class TextElement {
    public final Point[] corners;
    public final String language;
    public final String text;

    public TextElement(String text, Rect rect, List cornerPoints, String language, Matrix matrix) {
        this.text = text;
        Rect rect2 = new Rect(rect);
        if (matrix != null) {
            VisionUtils.transformRect(rect2, matrix);
        }
        // Each point is copied before transforming, so the caller's list keeps its original
        // coordinates; an empty list gives an empty array.
        Point[] pointArr = new Point[cornerPoints.size()];
        for (int i = 0; i < cornerPoints.size(); i++) {
            pointArr[i] = new Point((Point) cornerPoints.get(i));
        }
        // A null matrix leaves the copied points unchanged.
        if (matrix != null) {
            VisionUtils.transformPoints(pointArr, matrix);
        }
        this.corners = pointArr;
        this.language = language;
    }
}
