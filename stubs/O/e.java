// Stand-in for the ML Kit MultiFlavorDetectorCreator: maps each options class to the provider of its detector creator.
package O;

import java.util.Map;

public final class e {
    public final Map a;

    public e(Map providers) {
        this.a = providers;
    }
}
