// Stand-in for the ML Kit labeler pipeline settings: threshold, result count and model.
package detector;

import model.ModelSource;

public final class LabelerConfig {
    public final float threshold;
    public final int maxResultCount;
    public final ModelSource model;

    public LabelerConfig(float threshold, int maxResultCount, ModelSource model) {
        this.threshold = threshold;
        this.maxResultCount = maxResultCount;
        this.model = model;
    }
}
