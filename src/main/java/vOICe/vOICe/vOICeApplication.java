/*
 * Installs MultiDex when the base context is attached. At app creation it initializes Firebase and
 * turns on offline persistence for Firebase Realtime Database, logging any failure instead of
 * crashing.
 */
package vOICe.vOICe;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

public class vOICeApplication extends Application {

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {

            FirebaseApp.initializeApp(this);
            // Persistence must be enabled before any other database use, which is why it is set
            // during app creation.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        } catch (Exception e) {
            Log.e("SOIC", e.getMessage(), e);
        }
    }
}
