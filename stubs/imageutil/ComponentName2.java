// Stand-in for the ML Kit image-size helper used in telemetry.
package imageutil;

import image.InputImage;

public final class ComponentName2 {
    private ComponentName2() {}

    /** The bytes that the input's bitmap takes. */
    public static int getImageSize(InputImage image) {
        return image.image.getAllocationByteCount();
    }
}
