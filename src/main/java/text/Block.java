/*
 * Text block that keeps a symbols list alongside the text, corners and language held by
 * TextElement. The source constructor applies the matrix to the geometry and maps each source item
 * through a MatrixMapper built with it; the other constructor stores a prebuilt list and passes no
 * matrix.
 */
package text;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbx;
import com.google.android.gms.internal.mlkit_vision_text_common.zzsa;

import java.util.AbstractList;
import java.util.List;

import mapper.MatrixMapper;

public final class Block extends TextElement {
    public final List symbols;

    public Block(zzsa source, Matrix matrix) {
        super(source.m, source.n, source.o, source.p, matrix);
        this.symbols = zzbx.a(source.q, new MatrixMapper(matrix, 2));
    }

    /**
     * Synchronized, yet returns the stored list itself, so every caller shares the same list.
     */
    public final synchronized List getSymbols() {
        return symbols;
    }

    public Block(String text, Rect rect, List cornerPoints, String language, AbstractList symbols) {
        super(text, rect, cornerPoints, language, null);
        this.symbols = symbols;
    }
}
