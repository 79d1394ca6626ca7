// Stand-in for androidx.appcompat.widget.AppCompatImageView (appcompat 1.8.0), which is served
// only as an Android AAR that Maven cannot put on a class path. CameraOverlayView uses only the
// plain ImageView behaviour, so this is the platform ImageView without AppCompat's tinting.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Lacks AppCompat's AttributeSet constructors used by layout inflation.
 */
public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }
}
