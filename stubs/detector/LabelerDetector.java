// Stand-in for the ML Kit labelling pipeline: it opens and checks the model, but no engine that runs the model can be had, so detection reports that as its error.
package detector;

import android.content.Context;

import com.google.android.gms.internal.mlkit_vision_internal_vkp.zzaij;
import com.google.android.gms.internal.mlkit_vision_internal_vkp.zzajy;
import com.google.mlkit.common.MlKitException;

import image.InputImage;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import model.ModelSource;

import vision.FrameMetadata;

public final class LabelerDetector {
    private final DetectionResult result;

    public LabelerDetector(Context context, LabelerConfig config, zzajy logger, zzaij resources) {
        result = new DetectionResult(checkModel(context, config.model));
    }

    /** Null when the model opens and carries the TensorFlow Lite file identifier. */
    private static MlKitException checkModel(Context context, ModelSource model) {
        byte[] header = new byte[8];
        try (InputStream in = open(context, model)) {
            new DataInputStream(in).readFully(header);
        } catch (IOException e) {
            return new MlKitException("Failed to load model " + model + ": " + e);
        }
        if (!"TFL3".equals(new String(header, 4, 4, StandardCharsets.US_ASCII))) {
            return new MlKitException("Not a TensorFlow Lite model: " + model);
        }
        return null;
    }

    private static InputStream open(Context context, ModelSource model) throws IOException {
        if (model.assetPath != null) {
            return context.getAssets().open(model.assetPath);
        } else if (model.filePath != null) {
            return new FileInputStream(model.filePath);
        } else if (model.uri != null) {
            return context.getContentResolver().openInputStream(model.uri);
        }
        throw new FileNotFoundException("Local model doesn't have any valid path.");
    }

    public DetectionResult getResult() {
        return result;
    }

    public DetectionOutput detect(InputImage image, FrameMetadata metadata) {
        MlKitException error = new MlKitException("No engine to run the image labelling model is available");
        return new DetectionOutput(new DetectionResult(error), Collections.emptyList(), false);
    }

    /** Nothing is held open, so there is nothing to free. */
    public void close() {
    }

    public void release() {
    }
}
