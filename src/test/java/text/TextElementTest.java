/*
 * Checks that a TextElement given a Matrix maps its corner points through it while leaving the
 * caller's Rect and Points unchanged, and that a Block, which takes no matrix, keeps its corner as
 * given.
 */
package text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextElementTest {
    @Test
    public void matrixMapsCopiesOfTheBoxAndCornersAndNullKeepsThem() {
        Rect box = new Rect(10, 20, 30, 40);
        Point corner = new Point(10, 20);
        Matrix matrix = new Matrix();
        matrix.setScale(2f, 3f);

        Block scaled = new Block("word", box, Arrays.asList(corner), "en", new java.util.ArrayList());
        // The empty braces make an anonymous subclass, so this constructor can be called here.
        TextElement mapped = new TextElement("word", box, Arrays.asList(corner, new Point(30, 40)), "en", matrix) {
        };

        // Scaling by 2 in x and 3 in y turns (10,20) into (20,60) and (30,40) into (60,120).
        assertArrayEquals(new Point[]{new Point(20, 60), new Point(60, 120)}, mapped.corners);
        assertEquals(new Rect(10, 20, 30, 40), box);
        assertEquals(new Point(10, 20), corner);
        assertArrayEquals(new Point[]{new Point(10, 20)}, scaled.corners);
    }
}
