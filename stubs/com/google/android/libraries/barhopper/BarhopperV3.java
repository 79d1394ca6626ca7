// Stand-in for the native Barhopper barcode engine, which can't be had: it hands the grey image on to ZXing, looking only for the formats in the options' ML Kit format mask.
package com.google.android.libraries.barhopper;

import barcodedata.DecodeResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarhopperV3 {
    /** The formats in ML Kit's bit order: bit 0 is Code 128, ..., bit 12 Aztec. */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    public DecodeResult recognize(int width, int height, ByteBuffer image, RecognitionOptions options) {
        byte[] data = new byte[image.remaining()];
        image.duplicate().get(data);
        return recognize(width, height, data, options);
    }

    /** Decodes the width x height grey bytes; nothing found gives an empty result. */
    public DecodeResult recognize(int width, int height, byte[] image, RecognitionOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int bit = 0; bit < FORMATS.length; bit++) {
            if ((options.formats & (1 << bit)) != 0)
                formats.add(FORMATS[bit]);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        List<String> values = new ArrayList<>();
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(image, width, height, 0, 0, width, height, false)));
            for (Result result : new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints))
                values.add(result.getText());
        } catch (NotFoundException e) {
            // no barcode in the image
        }
        return new DecodeResult(values);
    }
}
