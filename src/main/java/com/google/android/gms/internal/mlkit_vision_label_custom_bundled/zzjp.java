/*
 * Encodes a zzql object through the Firebase encoders ObjectEncoder interface, writing its fields
 * a, b and c under descriptors named maxLabels, confidenceThreshold and customLocalModelOptions.
 * The static initializer runs once and creates the single instance a, which the private
 * constructor keeps as the only one, along with the three descriptors that encode reads on every
 * call.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

final class zzjp implements ObjectEncoder {
    public static final zzjp a;
    public static final FieldDescriptor b;
    public static final FieldDescriptor c;
    public static final FieldDescriptor d;

    static {
        a = new zzjp();
        FieldDescriptor.Builder builder = FieldDescriptor.builder("maxLabels");
        zzbw fieldTag = new zzbw();
        // The tag numbers 1, 2 and 3 match the order of the descriptors b, c and d and of the add
        // calls in encode.
        fieldTag.a = 1;
        b = FieldTable.build(fieldTag, builder);
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder("confidenceThreshold");
        zzbw fieldTag2 = new zzbw();
        fieldTag2.a = 2;
        c = FieldTable.build(fieldTag2, builder2);
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder("customLocalModelOptions");
        zzbw fieldTag3 = new zzbw();
        fieldTag3.a = 3;
        d = FieldTable.build(fieldTag3, builder3);
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        zzql imageLabelerOptions = (zzql) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        objectEncoderContext.add(b, imageLabelerOptions.a);
        objectEncoderContext.add(c, imageLabelerOptions.b);
        objectEncoderContext.add(d, imageLabelerOptions.c);
    }

    private zzjp() {
    }
}
