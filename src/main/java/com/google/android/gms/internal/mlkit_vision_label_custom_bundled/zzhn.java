/*
 * Firebase ObjectEncoder for zzns values. At class load its static initializer goes through five
 * field names, from "options" to "errorCode", and numbers them 1 to 5 in the order they appear.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzhn implements ObjectEncoder {
    public static final zzhn a = new zzhn();

    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("options");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        // Each buildThenStart call takes the numbered zzbw, the builder for the current name and
        // the next name, and returns the builder for that next name. Each step needs the one
        // before it, and this order decides which number goes with which name.
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(tag1, builder1, "latencyMs");
        zzbw tag2 = new zzbw();
        tag2.a = 2;
        FieldDescriptor.Builder builder3 = FieldTable.buildThenStart(tag2, builder2, "burstCount");
        zzbw tag3 = new zzbw();
        tag3.a = 3;
        FieldDescriptor.Builder builder4 = FieldTable.buildThenStart(tag3, builder3, "estimatedCaptureLatencyMs");
        zzbw tag4 = new zzbw();
        tag4.a = 4;
        FieldDescriptor.Builder builder5 = FieldTable.buildThenStart(tag4, builder4, "errorCode");
        zzbw tag5 = new zzbw();
        tag5.a = 5;
        FieldTable.buildLast(tag5, builder5);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) {
        final zzns captureEvent = (zzns) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }

    private zzhn() {}
}
