/*
 * Loads a labeler model for its owner and collects what the load metrics need. load first works
 * out the model file's length and a content hash. The hash comes from a SharedPreferences cache
 * keyed by path and length, or is computed and then cached. load then stores the model info on the
 * owner and asks CustomImageLabeler.loadDetector for the detector. reportLoad must follow load,
 * because it needs the stored loadResult; it logs a load event and rethrows any load error.
 */
package app.label.detect;

import model.ModelSource;

import core.AppContext;

import detector.DetectionResult;
import detector.LabelerDetector;

import modelfile.ModelFileInfo;
import modelfile.ModelUtils;

import util.MetricsUtils;
import util.Throwables;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_common.zzaf;
import com.google.android.gms.internal.mlkit_common.zzi;
import com.google.android.gms.internal.mlkit_common.zzj;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zznx;
import com.google.android.gms.internal.mlkit_vision_label_custom_bundled.zzny;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ModelLoader {
    public final CustomImageLabeler owner;
    public final long startTime;
    /**
     * Covers only the size and hash step; the clock is read before the detector is created, so
     * detector creation is excluded.
     */
    public long elapsedTime;
    /**
     * Null until load runs; calling reportLoad before load throws NullPointerException from
     * checkNotNull.
     */
    public DetectionResult loadResult;

    public ModelLoader(CustomImageLabeler owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
        this.elapsedTime = 0L;
        this.loadResult = null;
    }

    public final void reportLoad() throws MlKitException {
        // Measured from the caller-supplied startTime, so it covers everything since then,
        // including load.
        long elapsedTimeMs = SystemClock.elapsedRealtime() - this.startTime;
        Preconditions.checkNotNull(this.loadResult);
        if (this.loadResult.success) {
            Preconditions.checkNotNull(this.loadResult);
            this.owner.eventLogger.c(new LoadMetricsEvent(this.owner, zznx.NO_ERROR, this.loadResult, elapsedTimeMs, this.elapsedTime), zzny.CUSTOM_IMAGE_LABEL_LOAD);
            return;
        }
        // A failed load is blamed on the local model when the options name one, and otherwise on a
        // remote model.
        zznx errorCode = this.owner.options.localModel != null ? zznx.LOCAL_MODEL_INVALID : zznx.REMOTE_MODEL_INVALID;
        Preconditions.checkNotNull(this.loadResult);
        LoadMetricsEvent event = new LoadMetricsEvent(this.owner, errorCode, this.loadResult, elapsedTimeMs, this.elapsedTime);
        this.owner.eventLogger.c(event, zzny.CUSTOM_IMAGE_LABEL_LOAD);
        Preconditions.checkNotNull(this.loadResult);
        MlKitException error = this.loadResult.error;
        // A failure without an error object is logged, but the method then returns normally, so
        // callers cannot rely on an exception to detect it.
        if (error != null) {
            throw error;
        }
    }

    public final boolean load(ModelSource model) {
        AppContext appContext = this.owner.appContext;
        long startMillis = SystemClock.elapsedRealtime();
        Context ctx = appContext.getApplicationContext();

        // Only one source is used, checked in the order asset name, file path, URI; the first
        // non-null one wins.
        String assetName = model.assetPath;
        String filePath = model.filePath;
        Uri fileUri = model.uri;
        ModelFileInfo modelInfo = null;
        // Reads the model file's size and hash; on any failure modelInfo stays null
        readInfo:
        {
            long length;
            if (assetName != null) {
                if (model.isManifestFile) {
                    // A manifest entry is resolved to the real model path. If it cannot be
                    // resolved, modelInfo stays null, but the detector is still loaded after the
                    // block.
                    assetName = ModelUtils.resolveManifestPath(ctx, assetName, true);
                    if (assetName == null) {
                        break readInfo;
                    }
                }
                try {
                    AssetFileDescriptor fd = ctx.getAssets().openFd(assetName);
                    // Mirrors try-with-resources: if getLength throws, the descriptor is closed
                    // and any close failure is attached to the original error as suppressed.
                    try {
                        length = fd.getLength();
                    } catch (Throwable th) {
                        if (fd != null) {
                            try {
                                fd.close();
                            } catch (Throwable th2) {
                                Throwables.addSuppressed(th, th2);
                            }
                        }
                        throw th;
                    }
                    // An IOException from this close is caught below and ends the info step
                    // without model info.
                    fd.close();
                } catch (IOException e) {
                    ModelUtils.logger.c("ModelUtils", "Failed to open model file", e);
                    break readInfo;
                }
            } else if (filePath != null) {
                if (model.isManifestFile) {
                    filePath = ModelUtils.resolveManifestPath(ctx, filePath, false);
                    if (filePath == null) {
                        break readInfo;
                    }
                }
                // File.length returns 0 for a missing file, so this line does not fail; the
                // missing file surfaces later, when the stream is opened for hashing.
                length = new File(filePath).length();
            } else if (fileUri != null) {
                try {
                    AssetFileDescriptor fd = zzj.a(ctx, fileUri);
                    try {
                        length = fd.getLength();
                    } catch (Throwable th) {
                        if (fd != null) {
                            try {
                                fd.close();
                            } catch (Throwable th2) {
                                Throwables.addSuppressed(th, th2);
                            }
                        }
                        throw th;
                    }
                    fd.close();
                } catch (IOException e) {
                    ModelUtils.logger.c("ModelUtils", "Failed to open model file", e);
                    break readInfo;
                }
            } else {
                // With no source at all nothing is read, and detector loading still runs after the
                // block.
                ModelUtils.logger.b("ModelUtils", "Local model doesn't have any valid path.");
                break readInfo;
            }

            SharedPrefManager modelCache = AppContext.getInstance().get(SharedPrefManager.class);
            // The key uses the same resolved source as the length, so a manifest model is keyed by
            // its resolved path.
            String pathKey;
            if (assetName != null) {
                pathKey = assetName;
            } else if (filePath != null) {
                pathKey = filePath;
            } else {
                Preconditions.checkNotNull(fileUri);
                pathKey = fileUri.toString();
            }

            String cachedHash;
            // Reads under the manager's lock so they do not interleave with other code that locks
            // the same object.
            synchronized (modelCache) {
                SharedPreferences prefs = modelCache.getPreferences();
                Preconditions.checkNotNull(pathKey);
                // For path model.tflite and length 4096, the key is
                // cached_local_model_hash_model.tflite_4096, so a file whose length changes misses
                // the cache and is hashed again.
                String key = String.format("cached_local_model_hash_%1s_%2s", pathKey, length);
                cachedHash = prefs.getString(key, null);
            }

            if (cachedHash != null) {
                modelInfo = new ModelFileInfo(length, model.isManifestFile, zzaf.b(cachedHash));
                break readInfo;
            }
            InputStream is = null;
            String computedHash;
            try {
                if (assetName != null) {
                    is = ctx.getAssets().open(assetName);
                } else if (filePath != null) {
                    is = new FileInputStream(new File(filePath));
                } else {
                    Preconditions.checkNotNull(fileUri);
                    is = zzj.b(ctx, fileUri, zzi.c);
                }
                if (is != null) {
                    computedHash = ModelUtils.computeHash(is);
                } else {
                    computedHash = null;
                }
                // Only a non-null hash is saved, so a failed hash is tried again on the next load;
                // model info is still built from the null value.
                if (computedHash != null) {
                    modelCache.saveModelHash(length, pathKey, computedHash);
                }
                modelInfo = new ModelFileInfo(length, model.isManifestFile, zzaf.b(computedHash));
            } catch (IOException e) {
                ModelUtils.logger.c("ModelUtils", "Failed to open model file", e);
            } finally {
                // The stream is closed on every path, and a close failure is only logged, so it
                // cannot replace the result.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ModelUtils.logger.c("ModelUtils", "Failed to close model file", e);
                    }
                }
            }
        }

        // Stored on the owner before the detector loads, so both the load and labeling events read
        // it; modelInfo may be null at this point.
        this.owner.modelInfo = MetricsUtils.toModelInfo(this.owner.options, modelInfo);
        this.elapsedTime = SystemClock.elapsedRealtime() - startMillis;
        this.loadResult = CustomImageLabeler.loadDetector(this.owner, model);
        if (!this.loadResult.success) {
            // On failure the owner's detector must be non-null, because it is released and cleared
            // here; otherwise checkNotNull throws.
            LabelerDetector detector = this.owner.detector;
            Preconditions.checkNotNull(detector);
            detector.release();
            this.owner.detector = null;
        }
        Preconditions.checkNotNull(this.loadResult);
        return this.loadResult.success;
    }
}
