// Stand-in for Firebase's FirebaseDatabase (firebase-database), which no registry serves here and
// which is a remote database service that is not rebuilt. It keeps vOICeApplication's start-up
// calls, stores nothing and sends nothing.
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {}

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Ignores the flag; Firebase would then cache data on disk.
     */
    public void setPersistenceEnabled(boolean enabled) {}
}
