/*
 * Acts as the component factory for LabelerSession. The container calls create, which pulls the
 * two dependencies out of that same container and hands them to a new session. The factory holds
 * no state, so the single INSTANCE can serve every container.
 */
package app.label.detect;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;

/**
 * Builds a LabelerSession from the LabelerFactory and ExecutorSelector resolved from the container on
 * each create call.
 */
public final class LabelerSessionFactory implements ComponentFactory {
    public static final LabelerSessionFactory INSTANCE = new LabelerSessionFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        // LabelerFactory is the first constructor argument and ExecutorSelector the second.
        return new LabelerSession(componentContainer.get(LabelerFactory.class), componentContainer.get(ExecutorSelector.class));
    }
}
