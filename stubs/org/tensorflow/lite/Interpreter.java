// Stand-in for the TensorFlow Lite Interpreter: no engine can be had, so it runs no model; it reads the tensor shapes from the model's flatbuffer.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Interpreter extends InterpreterImpl {
    // Stand-in for the TensorFlow Lite Interpreter.Options.
    public static final class Options {
    }

    public Interpreter(ByteBuffer model, Options options) {
        // Any buffer is accepted, heap or direct, whereas TensorFlow Lite needs a direct or
        // memory-mapped buffer and throws IllegalArgumentException otherwise.
        super(model.duplicate().order(ByteOrder.LITTLE_ENDIAN));
        if (this.model.capacity() < 8 || this.model.getInt(4) != 0x334C4654) {
            throw new IllegalArgumentException("The model is not a valid TensorFlow Lite flatbuffer");
        }
    }

    /** getInputTensor(0) */
    public Tensor a() {
        return tensor(1);
    }

    /** getOutputTensor(0) */
    public Tensor b() {
        return tensor(2);
    }

    /** The first tensor in list field (1 inputs, 2 outputs) of the first subgraph. */
    private Tensor tensor(int listField) {
        int subgraph = element(field(model.getInt(0), 2), 0);
        int index = model.getInt(field(subgraph, listField) + 4);
        int shape = field(element(field(subgraph, 0), index), 0);
        int[] dims = new int[model.getInt(shape)];
        for (int i = 0; i < dims.length; i++) {
            dims[i] = model.getInt(shape + 4 + 4 * i);
        }
        return new Tensor(dims);
    }

    /** Where the vector in field id of the table starts. */
    private int field(int table, int id) {
        int vtable = table - model.getInt(table);
        int entry = 4 + 2 * id;
        int offset = entry < model.getShort(vtable) ? model.getShort(vtable + entry) : 0;
        if (offset == 0) {
            throw new IllegalArgumentException("The model lacks a tensor field");
        }
        return table + offset + model.getInt(table + offset);
    }

    /** Where the table at index i of the vector starts. */
    private int element(int vector, int i) {
        int at = vector + 4 + 4 * i;
        return at + model.getInt(at);
    }
}
