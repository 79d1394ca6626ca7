// Stand-in for the TensorFlow Lite interpreter base (InterpreterImpl): holds the model until closed.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class InterpreterImpl implements AutoCloseable {
    ByteBuffer model;

    InterpreterImpl(ByteBuffer model) {
        this.model = model;
    }

    @Override
    public void close() {
        model = null;
    }
}
