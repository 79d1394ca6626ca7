package app.label.detect;

import common.ModelSession;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds a LabelerSession from the LabelerFactory and ModelSession resolved from the container on
 * each create call.
 */
public final class LabelerSessionFactory implements ComponentFactory {
    public static final LabelerSessionFactory INSTANCE = new LabelerSessionFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return new LabelerSession(componentContainer.get(LabelerFactory.class), componentContainer.get(ModelSession.class));
    }
}
