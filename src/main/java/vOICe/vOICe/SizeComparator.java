/*
 * Orders camera sizes by pixel area, smallest first in an ascending sort. Sizes of equal area,
 * such as 640x480 and 480x640, compare as equal.
 */
package vOICe.vOICe;

import android.hardware.Camera;

import java.util.Comparator;

public final class SizeComparator implements Comparator<Camera.Size> {
    @Override
    public final int compare(Camera.Size a, Camera.Size b) {
        int aSize = a.width * a.height;
        int bSize = b.width * b.height;
        return aSize > bSize ? 1 : (aSize < bSize ? -1 : 0);
    }
}
