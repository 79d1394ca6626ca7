/*
 * Firebase ObjectEncoder for zzoh values. Unlike the encoders next to it, it keeps its nine field
 * descriptors in the static fields b to j so that encode can write them. The static block builds
 * each descriptor on its own, from its own builder and a zzbw numbered 1 to 9 in field order.
 * encode casts both arguments and then adds all nine fields to the context in that same order.
 * Five values come from the zzoh fields a to e, and the other four are passed as null.
 */
package com.google.android.gms.internal.mlkit_vision_label_custom_bundled;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

final class zzht implements ObjectEncoder {
    public static final zzht a = new zzht();

    public static final FieldDescriptor b;
    public static final FieldDescriptor c;
    public static final FieldDescriptor d;
    public static final FieldDescriptor e;
    public static final FieldDescriptor f;
    public static final FieldDescriptor g;
    public static final FieldDescriptor h;
    public static final FieldDescriptor i;
    public static final FieldDescriptor j;
    static {
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("name");
        zzbw tag1 = new zzbw();
        tag1.a = 1;
        // FieldTable.build returns a finished FieldDescriptor, stored here in b. It takes no next
        // name, unlike buildThenStart, so each field starts from a new FieldDescriptor.builder.
        b = FieldTable.build(tag1, builder1);
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder("version");
        zzbw tag2 = new zzbw();
        tag2.a = 2;
        c = FieldTable.build(tag2, builder2);
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder("source");
        zzbw tag3 = new zzbw();
        tag3.a = 3;
        d = FieldTable.build(tag3, builder3);
        FieldDescriptor.Builder builder4 = FieldDescriptor.builder("uri");
        zzbw tag4 = new zzbw();
        tag4.a = 4;
        e = FieldTable.build(tag4, builder4);
        FieldDescriptor.Builder builder5 = FieldDescriptor.builder("hash");
        zzbw tag5 = new zzbw();
        tag5.a = 5;
        f = FieldTable.build(tag5, builder5);
        FieldDescriptor.Builder builder6 = FieldDescriptor.builder("modelType");
        zzbw tag6 = new zzbw();
        tag6.a = 6;
        g = FieldTable.build(tag6, builder6);
        FieldDescriptor.Builder builder7 = FieldDescriptor.builder("size");
        zzbw tag7 = new zzbw();
        tag7.a = 7;
        h = FieldTable.build(tag7, builder7);
        FieldDescriptor.Builder builder8 = FieldDescriptor.builder("hasLabelMap");
        zzbw tag8 = new zzbw();
        tag8.a = 8;
        i = FieldTable.build(tag8, builder8);
        FieldDescriptor.Builder builder9 = FieldDescriptor.builder("isManifestModel");
        zzbw tag9 = new zzbw();
        tag9.a = 9;
        j = FieldTable.build(tag9, builder9);
    }

    @Override
    public final void encode(final Object obj, final Object obj2) throws IOException {
        final zzoh modelInfo = (zzoh) obj;
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        // Any add call can throw IOException, which encode passes on. The calls run in
        // descriptor-number order 1 to 9, so an exception stops all the add calls after it.
        objectEncoderContext.add(b, null);
        objectEncoderContext.add(c, null);
        // Fields of zzoh map in order: a to source, b to hash, c to modelType, d to size, and e to
        // isManifestModel.
        objectEncoderContext.add(d, modelInfo.a);
        objectEncoderContext.add(e, null);
        objectEncoderContext.add(f, modelInfo.b);
        objectEncoderContext.add(g, modelInfo.c);
        objectEncoderContext.add(h, modelInfo.d);
        objectEncoderContext.add(i, null);
        objectEncoderContext.add(j, modelInfo.e);
    }

    private zzht() {}
}
