// Stand-in for the ML Kit converters from OCR parcels to text elements: kind 1 builds a Paragraph (text block), kind 2 a Line.
package mapper;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzsc;
import com.google.android.gms.internal.mlkit_vision_text_common.zzse;

import java.util.function.Function;

import text.Line;
import text.Paragraph;

public final class TransformMapper implements Function<Object, Object> {
    private final Matrix matrix;
    private final int kind;

    public TransformMapper(Matrix matrix, int kind) {
        this.matrix = matrix;
        this.kind = kind;
    }

    @Override
    public Object apply(Object source) {
        return kind == 1 ? new Paragraph((zzse) source, matrix) : new Line((zzsc) source, matrix);
    }
}
