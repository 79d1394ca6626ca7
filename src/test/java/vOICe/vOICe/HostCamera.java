/*
 * Stands in for the camera: every preview frame passed to the preview callback is kept, and
 * takePicture hands the JPEG callback that frame converted from NV21 to RGB and scaled to the
 * picture size the app set. The shutter and raw callbacks go to Robolectric's camera shadow
 * unchanged, and the real Camera object is passed back with the picture. Before any frame is shown
 * the picture is all black.
 */
package vOICe.vOICe;

import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's camera: a picture is a JPEG of the last preview frame it showed, at the picture size
 * the app set.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    @RealObject
    private Camera camera;
    /**
     * Null until the first preview frame, which makes jpeg() leave the image black.
     */
    private byte[] shown;

    @Override
    public void invokePreviewCallback(byte[] frame) {
        shown = frame;
        super.invokePreviewCallback(frame);
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The JPEG callback is withheld from the superclass and called below with the converted
        // frame instead.
        super.takePicture(shutter, raw, null);
        if (jpeg != null)
            jpeg.onPictureTaken(jpeg(shown, getParameters().getPreviewSize(), getParameters().getPictureSize()), camera);
    }

    /** The NV21 frame (black if none was shown) as a JPEG of the picture size. */
    static byte[] jpeg(byte[] nv21, Camera.Size preview, Camera.Size picture) {
        int w = preview.width, h = preview.height;
        BufferedImage image = new BufferedImage(picture.width, picture.height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; nv21 != null && y < picture.height; y++)
            for (int x = 0; x < picture.width; x++) {
                // Nearest-neighbour sampling: with a 640-wide preview and a 1280-wide picture,
                // picture x = 3 reads preview x = 3 × 640 / 1280 = 1.
                int px = x * w / picture.width, py = y * h / picture.height;
                // NV21 has a full Y plane followed by interleaved V and U bytes, one pair for each
                // 2 × 2 block, so chroma row py / 2 starts py / 2 × w bytes in, and px & ~1 points
                // at the pair's V.
                int chroma = w * h + py / 2 * w + (px & ~1);
                double luma = nv21[py * w + px] & 0xFF, v = (nv21[chroma] & 0xFF) - 128, u = (nv21[chroma + 1] & 0xFF) - 128;
                // V adds to red and U to blue, and both lower green; each channel is clamped to 0
                // to 255 before it is packed into 0xRRGGBB.
                image.setRGB(x, y, level(luma + 1.402 * v) << 16 | level(luma - 0.344 * u - 0.714 * v) << 8 | level(luma + 1.772 * u));
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            // A write to an in-memory stream is not expected to fail, so the checked exception is
            // only rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static int level(double value) {
        // Rounds and clamps: 300.4 gives 255, -3 gives 0, 127.6 gives 128.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
