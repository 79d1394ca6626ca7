// Stand-in for the ML Kit image utilities singleton, and its image-size helper used in telemetry; the labeler only keeps a reference to the singleton.
package vision;

import image.InputImage;

public final class ImageUtils {
    public static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() {}

    /** The bytes that the input's bitmap takes. */
    public static int getImageSize(InputImage image) {
        return image.image.getAllocationByteCount();
    }
}
