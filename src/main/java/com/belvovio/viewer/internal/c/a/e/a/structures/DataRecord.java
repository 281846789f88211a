/*
 * EmfPlusObject subclass that carries an IndexTable source, a raw byte array and a ByteBuffer2.
 * Every setter stores the given reference as is, and source has only a setter.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class DataRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.EmfPlusObject {
    private IndexTable source;
    private byte[] data;

    private ByteBuffer2 buffer;

    public final void setSource(IndexTable value) {
        source = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final ByteBuffer2 getBuffer() {
        return buffer;
    }

    public final void setBuffer(ByteBuffer2 value) {
        buffer = value;
    }

}
