// Stand-in for the ML Kit frame metadata handed to a detector with each image.
package vision;

public final class FrameMetadata {
    public final int width;
    public final int height;
    public final long timestamp;
    public final int rotation;
    public final int format;

    public FrameMetadata(int width, int height, long timestamp, int rotation, int format) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        this.rotation = rotation;
        this.format = format;
    }
}
