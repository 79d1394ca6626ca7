// Stand-in for the ML Kit detector task base: load, run on one input, release.
package com.google.mlkit.common.sdkinternal;

import com.google.mlkit.common.MlKitException;

import image.InputImage;

public abstract class MLTask {
    public abstract void load();

    public abstract void release();

    public abstract Object run(InputImage input) throws MlKitException;
}
