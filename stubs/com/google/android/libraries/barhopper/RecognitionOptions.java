// Stand-in for the Barhopper recognition options: the barcode formats to look for, and one flag.
package com.google.android.libraries.barhopper;

public final class RecognitionOptions {
    public int formats;
    public boolean flag;

    public void a(int formats) {
        this.formats = formats;
    }

    public void b(boolean flag) {
        this.flag = flag;
    }
}
