// Stand-in for the ML Kit context (MlKitContext): the application context and the container that builds each labelling component once.
package core;

import android.content.Context;

import app.label.detect.ContextLabelerFactory;
import app.label.detect.LabelerFactory;
import app.label.detect.LabelerSessionFactory;
import app.label.detect.LabelerProviderFactory;
import app.label.detect.LabelerSession;
import app.label.options.CustomImageLabelerOptions;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MultiFlavorDetectorCreator;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;


import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vision.ProviderHolder;

public final class AppContext implements ComponentContainer {
    private static AppContext instance;

    private final Context context;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private AppContext(Context context) {
        this.context = context;
    }

    /** The instance bound to the running application; a new application gets a new instance. */
    public static synchronized AppContext getInstance() {
        Context application;
        try {
            application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MlKitContext has not been initialized", e);
        }
        if (application == null) {
            throw new IllegalStateException("MlKitContext has not been initialized");
        }
        // ML Kit's MlKitContext throws until it is initialized, but this stub builds itself from
        // the current application and replaces the instance whenever the application changes.
        if (instance == null || instance.context != application) {
            instance = new AppContext(application);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Context getApplicationContext() {
        return context;
    }

    @Override
    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            component = create(type);
            components.put(type, component);
        }
        return type.cast(component);
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> type) {
        return () -> get(type);
    }

    /** The registrations: each component type and what builds it. */
    private Object create(Class<?> type) {
        if (type == Context.class) {
            return context;
        } else if (type == AppContext.class) {
            return this;
        } else if (type == SharedPrefManager.class) {
            return new SharedPrefManager(context);
        } else if (type == ExecutorSelector.class) {
            return new ExecutorSelector();
        } else if (type == LabelerFactory.class) {
            return ContextLabelerFactory.INSTANCE.create(this);
        } else if (type == LabelerSession.class) {
            return LabelerSessionFactory.INSTANCE.create(this);
        } else if (type == MultiFlavorDetectorCreator.class) {
            ProviderHolder labeler = (ProviderHolder) LabelerProviderFactory.INSTANCE.create(this);
            return new MultiFlavorDetectorCreator(Collections.singletonMap(CustomImageLabelerOptions.class, labeler.provider));
        }
        throw new IllegalArgumentException("No component of type " + type.getName());
    }
}
