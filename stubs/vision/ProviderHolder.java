// Stand-in for the ML Kit detector-creator registration: holds the provider of a labeler session.
package vision;

import com.google.firebase.inject.Provider;

public final class ProviderHolder {
    public final Provider provider;

    public ProviderHolder(Provider provider) {
        this.provider = provider;
    }
}
