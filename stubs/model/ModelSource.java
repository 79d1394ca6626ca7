// Stand-in for the ML Kit LocalModel: where a custom model is found (file path, asset path or URI).
package model;

import android.net.Uri;

import java.util.Arrays;

public final class ModelSource {
    public final String filePath;
    public final String assetPath;
    public final Uri uri;
    public final boolean isManifestFile;

    public ModelSource(String filePath, String assetPath, Uri uri, boolean isManifestFile) {
        this.filePath = filePath;
        this.assetPath = assetPath;
        this.uri = uri;
        this.isManifestFile = isManifestFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ModelSource)) {
            return false;
        }
        return toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "ModelSource" + Arrays.asList(filePath, assetPath, uri, isManifestFile);
    }
}
