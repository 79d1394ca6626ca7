// Stand-in for the ML Kit model-file utilities: manifest lookup and the file hash.
package modelfile;

import android.content.Context;

import com.google.android.gms.common.internal.GmsLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModelUtils {
    public static final GmsLogger logger = new GmsLogger();

    private ModelUtils() {}

    /**
     * Reads the JSON manifest at path (an asset when isAsset) and returns the path of the model
     * file it names under "modelFile", taken relative to the manifest's folder; null on failure.
     */
    public static String resolveManifestPath(Context context, String path, boolean isAsset) {
        try (InputStream in = isAsset ? context.getAssets().open(path) : new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            String modelFile = new JSONObject(bytes.toString("UTF-8")).getString("modelFile");
            String folder = new File(path).getParent();
            return folder == null ? modelFile : new File(folder, modelFile).getPath();
        } catch (IOException | JSONException e) {
            logger.c("ModelUtils", "Failed to read model manifest " + path, e);
            return null;
        }
    }

    /** The SHA-256 of the whole stream, as lowercase hex; null if the digest is unavailable. */
    public static String computeHash(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            logger.c("ModelUtils", "No SHA-256 digest", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            digest.update(buffer, 0, n);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
