/*
 * A single shared bitmap slot, filled by The_vOICe.loadStillImage and null until an image has been
 * loaded.
 */
package vOICe.vOICe;

import android.graphics.Bitmap;

/**
 * Holds the still image that is sonified and analysed instead of the camera while
 * The_vOICe.useStaticImage is set.
 */
public final class StillImage {
    public static Bitmap bitmap = null;
}
