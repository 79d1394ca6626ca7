package com.google.android.gms.internal.mlkit_vision_barcode;

import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzbw;
import com.google.firebase.encoders.FieldDescriptor;

/**
 * Shared steps of the encoders' static field tables: each field gets its tag and is built.
 */
public final class b {
    // Builds the field with its tag and starts the builder of the next field
    public static FieldDescriptor.Builder h(zzbw tag, FieldDescriptor.Builder builder, String nextName) {
        o(tag, builder);
        return FieldDescriptor.builder(nextName);
    }

    // Builds the last field of a table
    public static void v(zzbw tag, FieldDescriptor.Builder builder) {
        o(tag, builder);
    }

    public static FieldDescriptor o(zzbw tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(tag.build()).build();
    }
}
