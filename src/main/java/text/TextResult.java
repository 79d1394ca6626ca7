/*
 * Recognition result that keeps a list of blocks, built either by mapping a source's items through
 * a TransformMapper with no matrix, or by copying a given list.
 */
package text;

import com.google.android.gms.internal.mlkit_vision_text_common.zzbx;
import com.google.android.gms.internal.mlkit_vision_text_common.zzsg;

import java.util.ArrayList;
import java.util.List;

import mapper.TransformMapper;

public final class TextResult {
    public final ArrayList blocks;

    public TextResult(zzsg source) {
        ArrayList arrayList = new ArrayList<>();
        this.blocks = arrayList;
        List list = source.n;
        TransformMapper converter = new TransformMapper(null, 1);
        arrayList.addAll(zzbx.a(list, converter));
    }

    public TextResult(List list) {
        // The given list is copied into a new ArrayList, so later changes to the caller's list do
        // not change blocks.
        ArrayList arrayList = new ArrayList<>();
        this.blocks = arrayList;
        arrayList.addAll(list);
    }
}
