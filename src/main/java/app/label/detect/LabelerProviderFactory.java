/*
 * Component factory that wraps the container's provider for LabelerSession in a ProviderHolder, so
 * the session is obtained through the provider rather than resolved when create runs.
 */
package app.label.detect;

import vision.ProviderHolder;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LabelerProviderFactory implements ComponentFactory {
    public static final LabelerProviderFactory INSTANCE = new LabelerProviderFactory();

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return new ProviderHolder(componentContainer.getProvider(LabelerSession.class));
    }
}
