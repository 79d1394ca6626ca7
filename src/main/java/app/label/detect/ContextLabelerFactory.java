/*
 * Component factory that builds a new LabelerFactory from the AppContext held in the component
 * container on each create call; INSTANCE is one shared, field-free instance.
 */
package app.label.detect;

import core.AppContext;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ContextLabelerFactory implements ComponentFactory {
    public static final ContextLabelerFactory INSTANCE = new ContextLabelerFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return new LabelerFactory(componentContainer.get(AppContext.class));
    }
}
