// Stand-in for the ML Kit TextRecognizerOptions (Latin script).
package textrecognizer;

public final class RecognizerOptions {
    public static final RecognizerOptions defaultOptions = new RecognizerOptions();

    private RecognizerOptions() {}
}
