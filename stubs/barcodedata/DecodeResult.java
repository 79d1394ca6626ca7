// Stand-in for the Barhopper decode result: the values of the barcodes found in one image.
package barcodedata;

import java.util.List;

public final class DecodeResult {
    public final List<String> values;

    public DecodeResult(List<String> values) {
        this.values = values;
    }
}
