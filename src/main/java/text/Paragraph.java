/*
 * Text paragraph that keeps its lines. The source constructor applies the matrix to the
 * paragraph's box and corners and converts each source line through a TransformMapper given the
 * same matrix; the other constructor stores a prebuilt lines list unchanged.
 */
package text;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbx;
import com.google.android.gms.internal.mlkit_vision_text_common.zzse;

import java.util.AbstractList;
import java.util.List;

import mapper.TransformMapper;

public final class Paragraph extends TextElement {
    public final List lines;

    public Paragraph(Matrix matrix, Rect rect, String text, String language, List cornerPoints, AbstractList lines) {
        super(text, rect, cornerPoints, language, matrix);
        this.lines = lines;
    }

    public Paragraph(zzse source, Matrix matrix) {
        super(source.m, source.n, source.o, source.p, matrix);
        TransformMapper converter = new TransformMapper(matrix, 2);
        this.lines = zzbx.a(source.q, converter);
    }
}
