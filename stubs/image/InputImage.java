// Stand-in for the ML Kit InputImage: a bitmap handed to a detector, with its size and rotation.
package image;

import android.graphics.Bitmap;

public final class InputImage {
    public final Bitmap image;
    public final int width;
    public final int height;
    public final int rotation;
    /** -1 marks a bitmap input. */
    public final int format = -1;

    private InputImage(Bitmap image, int rotation) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.rotation = rotation;
    }

    /** Wraps the bitmap as it is, without copying it. */
    public static InputImage fromBitmap(Bitmap bitmap, int rotation) {
        // Any rotation passes here; ML Kit accepts only 0, 90, 180, 270.
        return new InputImage(bitmap, rotation);
    }
}
