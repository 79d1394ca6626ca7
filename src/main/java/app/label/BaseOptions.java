/*
 * Base for labeler options that holds the confidence threshold copied from a builder. Equality and
 * hashing combine the exact runtime class with that threshold, and subclasses build on both.
 */
package app.label;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public abstract class BaseOptions {
    public final float threshold;

    public BaseOptions(BaseOptionsBuilder builder) {
        this.threshold = builder.threshold;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BaseOptions)) {
            return false;
        }
        BaseOptions modelBaseInfo = (BaseOptions) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike ==.
        return getClass().equals(modelBaseInfo.getClass()) && Float.compare(this.threshold, modelBaseInfo.threshold) == 0 && Objects.equal(null, null);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getClass(), Float.valueOf(this.threshold), null});
    }
}
