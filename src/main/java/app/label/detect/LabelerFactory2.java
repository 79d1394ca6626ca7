package app.label.detect;

import common.ModelSession;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a LabelerSession from the LabelerFactory and ModelSession resolved from the container on
 * each create call.
 */
public final class LabelerFactory2 implements ComponentFactory {
    public static final LabelerFactory2 INSTANCE = new LabelerFactory2();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return new LabelerSession(componentContainer.get(LabelerFactory.class), componentContainer.get(ModelSession.class));
    }
}
