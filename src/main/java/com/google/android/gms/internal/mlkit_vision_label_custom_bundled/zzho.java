/*
 * Firebase ObjectEncoder for zznt values, set up like the encoders next to it: the four names
 * "options", "latencyMs", "frameCount" and "errorCode" are paired in turn with zzbw objects
 * numbered 1 to 4.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzho implements ObjectEncoder {
    /**
     * The only instance; the private constructor prevents any other.
     */
    public static final zzho a = new zzho();

    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("options");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(tag1, builder1, "latencyMs");
        zzbw tag2 = new zzbw();
        tag2.a = 2;
        FieldDescriptor.Builder builder3 = FieldTable.buildThenStart(tag2, builder2, "frameCount");
        zzbw tag3 = new zzbw();
        tag3.a = 3;
        FieldDescriptor.Builder builder4 = FieldTable.buildThenStart(tag3, builder3, "errorCode");
        zzbw tag4 = new zzbw();
        tag4.a = 4;
        // The last name, "errorCode", goes to buildLast with number 4 instead of buildThenStart,
        // because no name follows it.
        FieldTable.buildLast(tag4, builder4);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) {
        final zznt frameEvent = (zznt) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }

    private zzho() {}
}
