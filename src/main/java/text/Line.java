/*
 * Text line that keeps a list of elements besides the TextElement data. One constructor takes
 * ready geometry and elements; the other reads a source object, transforms its box and corners
 * with the matrix, and maps each source element through a MatrixMapper.
 */
package text;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbx;
import com.google.android.gms.internal.mlkit_vision_text_common.zzsc;

import java.util.ArrayList;
import java.util.List;

import mapper.MatrixMapper;

public final class Line extends TextElement {
    /**
     * Not final, unlike the lists in Block and Paragraph, so it can be replaced after
     * construction.
     */
    public List elements;

    public Line(Matrix matrix, Rect rect, String text, String language, List cornerPoints, List elements) {
        super(text, rect, cornerPoints, language, matrix);
        this.elements = elements;
    }

    /**
     * A null element list in the source is treated as empty before mapping.
     */
    public Line(zzsc source, Matrix matrix) {
        super(source.m, source.n, source.o, source.p, matrix);
        List list = source.s;
        if (list == null) {
            list = new ArrayList();
        }
        this.elements = zzbx.a(list, new MatrixMapper(matrix, 1));
    }
}
