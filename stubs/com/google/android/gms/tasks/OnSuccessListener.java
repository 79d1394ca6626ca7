// Stand-in for the Play-services tasks success listener.
package com.google.android.gms.tasks;

/**
 * Takes a plain Object; Play services' listener is generic in the result type.
 */
public interface OnSuccessListener {
    void onSuccess(Object result);
}
