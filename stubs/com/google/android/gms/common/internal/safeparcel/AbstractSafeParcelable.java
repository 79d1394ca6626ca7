// Stand-in for the Play-services parcelable base class of the ML Kit result parcels.
package com.google.android.gms.common.internal.safeparcel;

public abstract class AbstractSafeParcelable {
}
