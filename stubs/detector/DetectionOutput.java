// Stand-in for the ML Kit pipeline output of one image: status, labels and whether acceleration was on.
package detector;

import java.util.List;

public final class DetectionOutput {
    public final DetectionResult result;
    public final List labels;
    public final boolean enabled;

    public DetectionOutput(DetectionResult result, List labels, boolean enabled) {
        this.result = result;
        this.labels = labels;
        this.enabled = enabled;
    }
}
