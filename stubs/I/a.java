// Stand-in for the ML Kit BarcodeScanner client interface.
package I;

import java.io.Closeable;

public interface a extends Closeable {
    @Override
    void close();
}
