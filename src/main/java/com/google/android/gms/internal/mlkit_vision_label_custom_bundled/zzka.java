/*
 * Declares the single ObjectEncoder instance a for zzqw, kept unique by the private constructor.
 * Its static initializer chains four descriptors: inferenceCommonLogEvent with tag 1, imageInfo
 * with tag 2, detectorOptions with tag 3 and objectInfos with tag 4.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

final class zzka implements ObjectEncoder {
    public static final zzka a;

    static {
        a = new zzka();
        FieldDescriptor.Builder builder = FieldDescriptor.builder("inferenceCommonLogEvent");
        zzbw fieldTag = new zzbw();
        fieldTag.a = 1;
        FieldDescriptor.Builder builder2 = FieldTable.buildThenStart(fieldTag, builder, "imageInfo");
        zzbw fieldTag2 = new zzbw();
        fieldTag2.a = 2;
        FieldDescriptor.Builder builder3 = FieldTable.buildThenStart(fieldTag2, builder2, "detectorOptions");
        zzbw fieldTag3 = new zzbw();
        fieldTag3.a = 3;
        // objectInfos is the final name in the chain, so its builder goes to buildLast instead of
        // starting another field.
        FieldDescriptor.Builder builder4 = FieldTable.buildThenStart(fieldTag3, builder3, "objectInfos");
        zzbw fieldTag4 = new zzbw();
        fieldTag4.a = 4;
        FieldTable.buildLast(fieldTag4, builder4);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        zzqw objectDetectionLogEvent = (zzqw) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        NullPointerException nullPointerException = new NullPointerException();
        throw nullPointerException;
    }

    private zzka() {
    }
}
