// Stand-in for the TensorFlow Lite Interpreter.Options.
package org.tensorflow.lite;

public final class c {
}
