// Stand-in for the ML Kit shared-preferences manager that keeps the hashes of local model files.
package com.google.mlkit.common.sdkinternal;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefManager {
    private final Context context;

    public SharedPrefManager(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("mlkit_model_cache", Context.MODE_PRIVATE);
    }

    /** Stores the hash under the key that ModelLoader reads: the model's path and its length. */
    public synchronized void saveModelHash(long length, String path, String hash) {
        getPreferences().edit().putString(String.format("cached_local_model_hash_%1s_%2s", path, length), hash).apply();
    }
}
