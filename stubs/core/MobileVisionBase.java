// Stand-in for the ML Kit detector task base (MLTask): load, run on one input, release.
package core;

import com.google.mlkit.common.MlKitException;

import image.InputImage;

public abstract class MobileVisionBase {
    public abstract void load();

    public abstract void release();

    public abstract Object run(InputImage input) throws MlKitException;
}
