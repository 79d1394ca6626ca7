// Stand-in for the ML Kit MultiFlavorDetectorCreator: maps each options class to the provider of its detector creator.
package com.google.mlkit.common.sdkinternal;

import java.util.Map;

public final class MultiFlavorDetectorCreator {
    public final Map a;

    public MultiFlavorDetectorCreator(Map providers) {
        this.a = providers;
    }
}
