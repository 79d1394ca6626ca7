// Stand-in for the ML Kit builder of the protobuf field-tag annotation that the encoders attach to each field.
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class zzbw {
    /** The field's tag number. */
    public int a;

    /** The annotation for tag a. */
    public Annotation build() {
        final int tag = a;
        return new Protobuf() {
            @Override
            public int tag() {
                return tag;
            }

            @Override
            public Class<? extends Annotation> annotationType() {
                return Protobuf.class;
            }
        };
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Protobuf {
        int tag();
    }
}
