// Stand-in for the ML Kit barcode scanner client: it runs the bundled engine wrapper (barcode.BarcodeDetector) on the grey image of each bitmap and hands back a Barcode for each value found.
package com.google.mlkit.vision.barcode.internal;

import android.graphics.Color;

import barcode.BarcodeDetector;

import barcodedata.DecodeResult;

import barcodes.BarcodeOptions;

import com.google.android.gms.internal.mlkit_vision_barcode.zzvj;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzbc;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzbu;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.barhopper.BarhopperV3;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

import core.AppContext;

import image.InputImage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class BarcodeScannerImpl implements BarcodeScanner {
    private final BarcodeDetector engine;

    public BarcodeScannerImpl(BarcodeOptions options) {
        zzbc engineOptions = new zzbc();
        engineOptions.m = options.formats;
        engineOptions.n = options.allPotentialBarcodesEnabled;
        engine = new BarcodeDetector(AppContext.getInstance().getApplicationContext(), engineOptions);
        engine.detector = new BarhopperV3();
    }

    /** A task that gets the list of Barcodes in the image. */
    public Task process(InputImage image) {
        Task task = new Task();
        // Unlike ML Kit, which runs the scan on a background executor, this stub scans on the
        // caller's thread, so the returned task is already complete.
        try {
            int[] pixels = new int[image.width * image.height];
            image.image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height);
            byte[] grey = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++)
                grey[i] = (byte) ((Color.red(pixels[i]) * 306 + Color.green(pixels[i]) * 601 + Color.blue(pixels[i]) * 117) >> 10);
            zzbu size = new zzbu();
            size.n = image.width;
            size.o = image.height;
            DecodeResult result = engine.detect(ByteBuffer.wrap(grey), size);
            List<Barcode> barcodes = new ArrayList<>();
            for (String value : result.values)
                barcodes.add(new Barcode(new BarcodeSource(0, new zzvj(value))));
            task.setResult(barcodes);
        } catch (Exception e) {
            task.setException(new MlKitException("Barcode detection failed: " + e));
        }
        return task;
    }

    /**
     * ML Kit's close releases the scanner's detector, but this stub's empty body frees nothing.
     */
    @Override
    public void close() {
    }
}
