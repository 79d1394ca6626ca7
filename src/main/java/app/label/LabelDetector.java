/*
 * Labeler handle that a caller can close directly or tie to an Android lifecycle.
 */
package app.label;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.io.Closeable;

public interface LabelDetector extends Closeable, LifecycleObserver, OptionalModuleApi {
    /**
     * ON_DESTROY makes an observed lifecycle call close, and close declares no IOException.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
