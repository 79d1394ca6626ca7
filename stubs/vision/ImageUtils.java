// Stand-in for the ML Kit image utilities singleton; the labeler only keeps a reference to it.
package vision;

public final class ImageUtils {
    public static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() {}
}
