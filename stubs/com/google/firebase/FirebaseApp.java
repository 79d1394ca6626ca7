// Stand-in for Firebase's FirebaseApp (firebase-common). That library is served only as an
// Android AAR, which Maven cannot put on a class path, and Firebase is a remote analytics and
// database service that is not rebuilt. This keeps vOICeApplication's start-up call and sends
// nothing.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {}

    /**
     * Never null here, and reads no options; Firebase gives null when the resources hold no
     * options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
