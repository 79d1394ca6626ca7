/*
 * Firebase ObjectEncoder for zzoo values. At class load it numbers "category",
 * "classificationConfidence", "trackingId" and "labelCount" from 1 to 4. Each buildThenStart call
 * takes the previous builder and its zzbw and returns the builder for the next name.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzia implements ObjectEncoder {
    /**
     * The only instance; the private constructor prevents any other.
     */
    public static final zzia a = new zzia();

    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("category");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(tag1, builder1, "classificationConfidence");
        zzbw tag2 = new zzbw();
        tag2.a = 2;
        FieldDescriptor.Builder builder3 = FieldTable.buildThenStart(tag2, builder2, "trackingId");
        zzbw tag3 = new zzbw();
        tag3.a = 3;
        FieldDescriptor.Builder builder4 = FieldTable.buildThenStart(tag3, builder3, "labelCount");
        zzbw tag4 = new zzbw();
        tag4.a = 4;
        // "labelCount", with number 4, is the only name finished by buildLast, because no name
        // follows it.
        FieldTable.buildLast(tag4, builder4);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) {
        final zzoo labelResult = (zzoo) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }

    private zzia() {}
}
