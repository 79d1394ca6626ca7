/*
 * Immutable value for one label result holding text, confidence, index and mid, with value
 * equality over all four fields and a readable string form.
 */
package app.label;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.mlkit_vision_label_common.zzd;
import com.google.android.gms.internal.mlkit_vision_label_common.zzi;

import java.util.Arrays;

public final class ImageLabel {
    public final String text;
    public final float confidence;
    public final int index;
    public final String mid;

    public ImageLabel(String text, String mid, float confidence, int index) {
        // Only text passes through zzi.a; mid is stored exactly as given.
        this.text = zzi.a(text);
        this.confidence = confidence;
        this.index = index;
        this.mid = mid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImageLabel)) {
            return false;
        }
        ImageLabel imageLabel = (ImageLabel) obj;
        // Objects.equal is null-safe, so two labels that both have a null mid still match, and
        // Float.compare makes NaN confidences equal.
        return Objects.equal(this.text, imageLabel.text) && Float.compare(this.confidence, imageLabel.confidence) == 0 && this.index == imageLabel.index && Objects.equal(this.mid, imageLabel.mid);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal labels always produce equal
        // hashes.
        return Arrays.hashCode(new Object[]{this.text, Float.valueOf(this.confidence), Integer.valueOf(this.index), this.mid});
    }

    @Override
    public final String toString() {
        zzd toStringHelper = new zzd(ImageLabel.class.getSimpleName());
        toStringHelper.a(this.text, "text");
        // Numeric fields are turned into strings before they are handed to the helper.
        toStringHelper.b(String.valueOf(this.confidence), "confidence");
        toStringHelper.b(String.valueOf(this.index), "index");
        toStringHelper.a(this.mid, "mid");
        return toStringHelper.toString();
    }
}
