// Stand-in for the ML Kit record of a local model file: size, manifest flag and hash.
package modelfile;

public final class ModelFileInfo {
    public final long size;
    public final boolean isManifestFile;
    public final Object hash;

    public ModelFileInfo(long size, boolean isManifestFile, Object hash) {
        this.size = size;
        this.isManifestFile = isManifestFile;
        this.hash = hash;
    }
}
