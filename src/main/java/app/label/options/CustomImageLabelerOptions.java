/*
 * Immutable labeler settings copied from a Builder: the threshold, the maximum result count and
 * the local model source. LabelerFactory receives these objects as keys, so equals and hashCode
 * decide which option sets count as the same key. Both methods include the threshold through the
 * base class.
 */
package app.label.options;

import model.ModelSource;

import app.label.BaseOptions;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.mlkit_vision_label_common.zzd;

import java.util.Arrays;

public final class CustomImageLabelerOptions extends BaseOptions {
    public final int maxResultCount;
    public final ModelSource localModel;

    public CustomImageLabelerOptions(Builder builder) {
        super(builder);
        this.maxResultCount = builder.maxResultCount;
        this.localModel = builder.localModel;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CustomImageLabelerOptions)) {
            return false;
        }
        CustomImageLabelerOptions customImageLabelerOptions = (CustomImageLabelerOptions) obj;
        // super.equals already requires the exact same class and threshold, and localModel is
        // compared null-safely.
        if (super.equals(customImageLabelerOptions) && this.maxResultCount == customImageLabelerOptions.maxResultCount && Objects.equal(this.localModel, customImageLabelerOptions.localModel) && Objects.equal(null, null)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The base hash, itself built from class and threshold, is nested as one element, which
        // keeps the hash consistent with equals.
        return Arrays.hashCode(new Object[]{Integer.valueOf(super.hashCode()), Integer.valueOf(this.maxResultCount), this.localModel, null});
    }

    @Override
    public final String toString() {
        zzd toStringHelper = new zzd(CustomImageLabelerOptions.class.getSimpleName());
        toStringHelper.a(this.localModel, "localModel");
        toStringHelper.b(String.valueOf(this.maxResultCount), "maxResultCount");
        // The threshold is printed under the name confidenceThreshold, and remoteModel is always
        // printed as null.
        toStringHelper.b(String.valueOf(super.threshold), "confidenceThreshold");
        toStringHelper.a(null, "remoteModel");
        return toStringHelper.toString();
    }
}
