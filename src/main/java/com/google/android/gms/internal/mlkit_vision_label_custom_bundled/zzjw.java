/*
 * Declares the single ObjectEncoder instance a for zzqr, kept unique by the private constructor.
 * Its static initializer builds one descriptor, identifiedLanguage with tag 1, and closes it
 * directly with FieldTable.buildLast because no other field follows.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzjw implements ObjectEncoder {
    public static final zzjw a;

    static {
        a = new zzjw();
        FieldDescriptor.Builder builder = FieldDescriptor.builder("identifiedLanguage");
        zzbw fieldTag = new zzbw();
        fieldTag.a = 1;
        FieldTable.buildLast(fieldTag, builder);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        zzqr identifiedLanguage = (zzqr) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        NullPointerException nullPointerException = new NullPointerException();
        throw nullPointerException;
    }

    private zzjw() {
    }
}
