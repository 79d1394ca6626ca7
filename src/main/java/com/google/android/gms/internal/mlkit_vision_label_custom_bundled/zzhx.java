/*
 * Firebase ObjectEncoder for zzon values with the same two-field setup as the zzom encoder:
 * "eventType" is numbered 1 and "errorCode" is numbered 2.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzhx implements ObjectEncoder {
    public static final zzhx a = new zzhx();

    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("eventType");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(tag1, builder1, "errorCode");
        zzbw tag2 = new zzbw();
        tag2.a = 2;
        // buildLast completes "errorCode" with number 2. It receives no next name, which ends the
        // chain that started from "eventType".
        FieldTable.buildLast(tag2, builder2);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) {
        final zzon downloadEvent = (zzon) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }

    private zzhx() {}
}
