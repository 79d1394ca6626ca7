// Stand-in for the Barhopper decode result (the barcodes found in one image).
package barcodedata;

public final class DecodeResult {
}
