/*
 * Smallest text unit: takes text, box and corners from the source with a fixed language, and
 * applies the matrix to them.
 */
package text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzsk;

public final class Symbol extends TextElement {
    public Symbol(zzsk source, Matrix matrix) {
        super(source.m, source.n, source.o, "", matrix);
    }
}
