/*
 * Declares the single ObjectEncoder instance a for zzqn, kept unique by the private constructor.
 * Its static initializer chains three field descriptors in order: options with tag 1, errorCode
 * with tag 2 and durationMs with tag 3.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzjr implements ObjectEncoder {
    public static final zzjr a;

    static {
        a = new zzjr();
        FieldDescriptor.Builder builder = FieldDescriptor.builder("options");
        zzbw fieldTag = new zzbw();
        fieldTag.a = 1;
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(fieldTag, builder, "errorCode");
        zzbw fieldTag2 = new zzbw();
        fieldTag2.a = 2;
        // Each buildThenStart call takes the previous builder with its tag and the next name, and
        // returns a new builder. The order of the calls therefore fixes which tag goes with which
        // name.
        FieldDescriptor.Builder builder3 = FieldTable.buildThenStart(fieldTag2, builder2, "durationMs");
        zzbw fieldTag3 = new zzbw();
        fieldTag3.a = 3;
        FieldTable.buildLast(fieldTag3, builder3);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        zzqn optionsErrorDurationEvent = (zzqn) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        NullPointerException nullPointerException = new NullPointerException();
        throw nullPointerException;
    }

    private zzjr() {
    }
}
