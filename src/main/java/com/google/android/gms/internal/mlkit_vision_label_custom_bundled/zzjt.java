/*
 * Declares the single ObjectEncoder instance a for zzqp, kept unique by the private constructor.
 * Its static initializer builds one descriptor, optionsType with tag 1, and passes it straight to
 * FieldTable.buildLast because no second field follows it in the chain.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzjt implements ObjectEncoder {
    public static final zzjt a;

    static {
        a = new zzjt();
        FieldDescriptor.Builder builder = FieldDescriptor.builder("optionsType");
        zzbw fieldTag = new zzbw();
        fieldTag.a = 1;
        FieldTable.buildLast(fieldTag, builder);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        zzqp optionsType = (zzqp) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        NullPointerException nullPointerException = new NullPointerException();
        throw nullPointerException;
    }

    private zzjt() {
    }
}
