/*
 * Chains the building of FieldDescriptors. Each step attaches the property built from a zzbw value
 * to the current builder and builds it. buildThenStart then opens the builder for the next field
 * name, so a table is a run of buildThenStart calls that ends in buildLast.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;

/**
 * Shared steps of the encoders' static field tables: each field gets its tag and is built.
 */
public final class FieldTable {
    // Builds the field with its tag and starts the builder of the next field
    public static FieldDescriptor.Builder buildThenStart(zzbw tag, FieldDescriptor.Builder builder, String nextName) {
        build(tag, builder);
        return FieldDescriptor.builder(nextName);
    }

    // Builds the last field of a table
    public static void buildLast(zzbw tag, FieldDescriptor.Builder builder) {
        build(tag, builder);
    }

    public static FieldDescriptor build(zzbw tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(tag.build()).build();
    }
}
