// Stand-in for the ML Kit barcode source: the parcel a barcode came from, and which kind it is (0 = zzvj, else zzu).
package M;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class j_2 {
    public final int a;
    public final AbstractSafeParcelable b;

    public j_2(int kind, AbstractSafeParcelable parcel) {
        this.a = kind;
        this.b = parcel;
    }
}
