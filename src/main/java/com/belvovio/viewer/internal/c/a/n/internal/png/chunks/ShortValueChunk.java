/*
 * Builds a bKGD body holding one two-byte big-endian sample after the type, the form PNG uses for
 * greyscale images.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;

public class ShortValueChunk extends ValueChunk {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected byte[] encodeBody() {
        byte[] result = new byte[6];
        // "bKGD"
        BigEndianConverter.writeLong(1649100612L, result, 0);
        BigEndianConverter.writeUnsignedShort(value, result, 4);
        return result;
    }
}
