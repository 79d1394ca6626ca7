/*
 * Keyed factory that turns an options key into a CustomImageLabeler sharing one AppContext.
 */
package app.label.detect;

import app.label.options.CustomImageLabelerOptions;

import com.google.mlkit.common.sdkinternal.LazyInstanceMap;

import core.AppContext;

public final class LabelerFactory extends LazyInstanceMap {
    public final AppContext runtime;

    @Override
    public final Object create(Object obj) {
        // The key must be CustomImageLabelerOptions, or the cast throws ClassCastException.
        return new CustomImageLabeler(this.runtime, (CustomImageLabelerOptions) obj);
    }

    public LabelerFactory(AppContext appContext) {
        this.runtime = appContext;
    }
}
