/*
 * Builds a six-byte chunk body: a fixed four-byte type code followed by the value as an unsigned
 * 16-bit number.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;

public class ShortRecord extends IntRecord {
    public void setValue(int value) {
        this.value = value;
    }

    private int value;

    @Override
    protected byte[] buildBytes() {
        byte[] tempBytes = new byte[6];
        ByteConverter.writeLong(1649100612, tempBytes, 0);
        // Fills bytes 4–5, so Record.writeTo reports a chunk length of 2.
        ByteConverter.writeUnsignedShort(value, tempBytes, 4);
        return tempBytes;
    }
}
