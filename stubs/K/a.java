// Stand-in for the ML Kit Barcode: one barcode found in an image, reached through its source.
package K;

import M.j_2;

public final class a {
    public final j_2 a;

    public a(j_2 source) {
        this.a = source;
    }
}
