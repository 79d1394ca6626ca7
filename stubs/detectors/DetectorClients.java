// Stand-in for the ML Kit client factories (TextRecognition.getClient, BarcodeScanning.getClient).
package detectors;

import barcodes.BarcodeOptions;

import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;
import com.google.mlkit.vision.text.internal.TextRecognizerImpl;

import textrecognizer.RecognizerOptions;

public final class DetectorClients {
    private DetectorClients() {}

    public static TextRecognizerImpl textRecognizer(RecognizerOptions options) {
        return new TextRecognizerImpl(options);
    }

    public static BarcodeScannerImpl barcodeScanner(BarcodeOptions options) {
        return new BarcodeScannerImpl(options);
    }
}
