/*
 * Checks how ModelLoader brings a model into a CustomImageLabeler. A source naming an asset that
 * does not exist must fail to load, leave the labeler's detector unset and make reportLoad throw
 * MlKitException. A small file on disk must load, set the detector and leave exactly one
 * shared-preferences entry. Each test calls load before reportLoad, the order the loader is used
 * in, and gives the loader the same ModelSource its labeler was built with.
 */
package app.label.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.os.SystemClock;

import app.label.options.Builder;
import app.label.options.CustomImageLabelerOptions;

import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import core.AppContext;

import java.io.File;
import java.io.FileOutputStream;

import model.ModelSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelLoaderTest {
    private static CustomImageLabeler labeler(ModelSource model) {
        // The threshold is set on the Builder before the options are made from it, and the labeler
        // is bound to the same model that load later receives.
        Builder builder = new Builder(model);
        builder.threshold = 0.2f;
        return new CustomImageLabeler(AppContext.getInstance(), new CustomImageLabelerOptions(builder));
    }

    @Test
    public void missingModelIsRefusedAndReported() {
        ModelSource model = new ModelSource(null, "missing.tflite", null, false);
        CustomImageLabeler owner = labeler(model);
        // The loader is given the current elapsed-realtime clock as its start time.
        ModelLoader loader = new ModelLoader(owner, SystemClock.elapsedRealtime());

        assertFalse(loader.load(model));
        assertNull(owner.detector);
        try {
            loader.reportLoad();
            fail("a missing model must be reported as an error");
        } catch (MlKitException expected) {
        }
    }

    @Test
    public void modelFileIsLoadedAndItsHashCachedByPathAndLength() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "m.tflite");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Ten bytes with the characters TFL3 at offset 4; the length 10 turns up in the cached
            // key checked below.
            out.write(new byte[]{0, 0, 0, 0, 'T', 'F', 'L', '3', 1, 2});
        }
        ModelSource model = new ModelSource(file.getPath(), null, null, false);
        CustomImageLabeler owner = labeler(model);
        ModelLoader loader = new ModelLoader(owner, SystemClock.elapsedRealtime());

        assertTrue(loader.load(model));
        loader.reportLoad();
        assertNotNull(owner.detector);
        SharedPreferences prefs = AppContext.getInstance().get(SharedPrefManager.class).getPreferences();
        assertEquals(1, prefs.getAll().size());
        // The only key ends with the file path, an underscore and the file length, here "_10", so
        // the cached hash is keyed by path and size.
        assertTrue(prefs.getAll().keySet().iterator().next().endsWith(file.getPath() + "_10"));
    }
}
