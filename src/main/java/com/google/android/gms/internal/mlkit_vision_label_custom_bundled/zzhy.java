/*
 * Firebase ObjectEncoder for zzsq values. At class load it numbers "name", "type", "version" and
 * "featureLevel" from 1 to 4. Each buildThenStart step turns the current builder and its zzbw into
 * the builder for the next name.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzhy implements ObjectEncoder {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final zzhy a = new zzhy();

    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("name");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(tag1, builder1, "type");
        zzbw tag2 = new zzbw();
        tag2.a = 2;
        FieldDescriptor.Builder builder3 = FieldTable.buildThenStart(tag2, builder2, "version");
        zzbw tag3 = new zzbw();
        tag3.a = 3;
        FieldDescriptor.Builder builder4 = FieldTable.buildThenStart(tag3, builder3, "featureLevel");
        zzbw tag4 = new zzbw();
        tag4.a = 4;
        // Ends the chain: "featureLevel" with number 4 goes to buildLast, which takes no further
        // name.
        FieldTable.buildLast(tag4, builder4);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) {
        final zzsq modelRuntime = (zzsq) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }

    private zzhy() {}
}
