/*
 * Declares the single ObjectEncoder instance a for zzqq, kept unique by the private constructor.
 * Its static initializer chains two descriptors: confidence with tag 1 and languageCode with tag
 * 2. The builder that buildThenStart returns for languageCode is the one that buildLast closes.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzjv implements ObjectEncoder {
    public static final zzjv a;

    static {
        a = new zzjv();
        FieldDescriptor.Builder builder = FieldDescriptor.builder("confidence");
        zzbw fieldTag = new zzbw();
        fieldTag.a = 1;
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(fieldTag, builder, "languageCode");
        zzbw fieldTag2 = new zzbw();
        fieldTag2.a = 2;
        FieldTable.buildLast(fieldTag2, builder2);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        zzqq languageConfidence = (zzqq) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        NullPointerException nullPointerException = new NullPointerException();
        throw nullPointerException;
    }

    private zzjv() {
    }
}
