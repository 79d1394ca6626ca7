/*
 * Firebase ObjectEncoder for zznr values whose static initializer pairs one field name, "api",
 * with a zzbw whose field a is set to 1 and hands both to FieldTable.buildLast.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzhm implements ObjectEncoder {
    /**
     * The only instance, because the constructor is private, so every caller shares this object.
     */
    public static final zzhm a = new zzhm();

    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("api");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        FieldTable.buildLast(tag1, builder1);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) {
        final zznr apiCallEvent = (zznr) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }

    private zzhm() {}
}
