/*
 * Firebase ObjectEncoder for zznv values whose static setup numbers two names: "latencyMs" as 1
 * and "logSceneBrightness" as 2.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzhq implements ObjectEncoder {
    public static final zzhq a = new zzhq();

    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("latencyMs");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        // Passes the first builder on to get the second name. Swapping these calls would swap
        // which name gets 1 and which gets 2.
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(tag1, builder1, "logSceneBrightness");
        zzbw tag2 = new zzbw();
        tag2.a = 2;
        FieldTable.buildLast(tag2, builder2);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) {
        final zznv latencyLog = (zznv) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }

    private zzhq() {}
}
