/*
 * Declares the single ObjectEncoder instance a for zzqs, kept unique by the private constructor.
 * Its static initializer builds one descriptor, identifiedLanguages with tag 1, and closes it
 * directly with FieldTable.buildLast because no other field follows.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzjx implements ObjectEncoder {
    public static final zzjx a;

    static {
        a = new zzjx();
        FieldDescriptor.Builder builder = FieldDescriptor.builder("identifiedLanguages");
        zzbw fieldTag = new zzbw();
        fieldTag.a = 1;
        FieldTable.buildLast(fieldTag, builder);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        zzqs identifiedLanguages = (zzqs) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        NullPointerException nullPointerException = new NullPointerException();
        throw nullPointerException;
    }

    private zzjx() {
    }
}
