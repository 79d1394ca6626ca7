// Stand-in for the ML Kit helpers that open a model from a content URI.
package com.google.android.gms.internal.mlkit_common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class zzj {
    private zzj() {}

    public static AssetFileDescriptor a(Context context, Uri uri) throws IOException {
        AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        if (fd == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return fd;
    }

    public static InputStream b(Context context, Uri uri, zzi option) throws IOException {
        return context.getContentResolver().openInputStream(uri);
    }
}
