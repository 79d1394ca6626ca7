// Stand-in for the TensorFlow Lite interpreter base: holds the model until closed.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class f_2 implements AutoCloseable {
    ByteBuffer model;

    f_2(ByteBuffer model) {
        this.model = model;
    }

    @Override
    public void close() {
        model = null;
    }
}
