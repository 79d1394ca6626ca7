package app.label.detect;

import app.label.options.CustomImageLabelerOptions;

import core.AppContext;
import common.ComponentFactory;

public final class LabelerFactory extends ComponentFactory {
    public final AppContext runtime;

    @Override
    public final Object create(Object obj) {
        // Anything other than CustomImageLabelerOptions throws ClassCastException. Each call
        // builds a new labeler on the shared runtime.
        return new CustomImageLabeler(this.runtime, (CustomImageLabelerOptions) obj);
    }

    public LabelerFactory(AppContext appContext) {
        this.runtime = appContext;
    }
}
