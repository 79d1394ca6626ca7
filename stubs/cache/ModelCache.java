// Stand-in for the ML Kit model loader kept once per local model: loads it through the labeler's loader until a load succeeds.
package cache;

import app.label.detect.ModelLoader;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.mlkit.common.MlKitException;

import core.AppContext;

import java.util.HashMap;

import model.ModelSource;

public final class ModelCache {
    public static final GmsLogger logger = new GmsLogger();
    public static final HashMap instances = new HashMap();

    private final ModelSource model;
    private boolean loaded;

    public ModelCache(AppContext appContext, ModelSource model) {
        this.model = model;
    }

    /** A failed load is logged, and the next call tries again. */
    public synchronized void load(ModelLoader loader) {
        if (loaded) {
            return;
        }
        try {
            boolean success = loader.load(model);
            loader.reportLoad();
            if (!success) {
                logger.b("ModelCache", "Local model load failed: " + model);
            }
            loaded = success;
        } catch (MlKitException e) {
            logger.c("ModelCache", "Local model load failed: " + model, e);
        }
    }
}
