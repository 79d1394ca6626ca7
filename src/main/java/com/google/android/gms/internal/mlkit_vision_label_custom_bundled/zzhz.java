/*
 * Firebase ObjectEncoder for zzsr values whose setup numbers two names, "deviceInfos" as 1 and
 * "errorInfo" as 2, passing the first builder on to make the second.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzhz implements ObjectEncoder {
    public static final zzhz a = new zzhz();

    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("deviceInfos");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(tag1, builder1, "errorInfo");
        zzbw tag2 = new zzbw();
        tag2.a = 2;
        FieldTable.buildLast(tag2, builder2);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) {
        // The casts throw ClassCastException when obj is not a zzsr or obj2 is not an
        // ObjectEncoderContext.
        final zzsr errorReport = (zzsr) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }

    private zzhz() {}
}
