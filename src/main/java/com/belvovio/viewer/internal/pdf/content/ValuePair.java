/*
 * Holds an int key and a short value, and writes them in that order as an unsigned and then a
 * signed 16-bit field.
 */
package com.belvovio.viewer.internal.pdf.content;

public class ValuePair {
    public final int key;
    public final short value;

    public ValuePair(int key, short value) {
        this.key = key;
        this.value = value;
    }

    public void write(BinaryWriter writer) throws Exception {
        writer.writeUnsignedShort(key);
        writer.writeShort(value);
    }
}
