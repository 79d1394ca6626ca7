// Stand-in for the ML Kit pipeline status: success, or the error that stopped it.
package detector;

import com.google.mlkit.common.MlKitException;

public final class DetectionResult {
    public final boolean success;
    public final MlKitException error;

    public DetectionResult(MlKitException error) {
        this.success = error == null;
        this.error = error;
    }
}
