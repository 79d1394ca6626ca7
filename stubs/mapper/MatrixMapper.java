// Stand-in for the ML Kit converters from OCR parcels to text elements: kind 1 builds a Block (word), kind 2 a Symbol.
package mapper;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzsa;
import com.google.android.gms.internal.mlkit_vision_text_common.zzsk;

import java.util.function.Function;

import text.Block;
import text.Symbol;

public final class MatrixMapper implements Function<Object, Object> {
    private final Matrix matrix;
    private final int kind;

    public MatrixMapper(Matrix matrix, int kind) {
        this.matrix = matrix;
        this.kind = kind;
    }

    @Override
    public Object apply(Object source) {
        return kind == 1 ? new Block((zzsa) source, matrix) : new Symbol((zzsk) source, matrix);
    }
}
