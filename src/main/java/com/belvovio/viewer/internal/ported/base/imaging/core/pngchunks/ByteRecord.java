/*
 * Builds a five-byte chunk body that Record.writeTo frames with a length and checksum: a fixed
 * four-byte type code followed by one byte for the stored value.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;

public class ByteRecord extends IntRecord {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected byte[] buildBytes() {
        byte[] tempBytes = new byte[5];
        ByteConverter.writeLong(1649100612, tempBytes, 0);

        // Only this one byte follows the type code, so writeTo reports a chunk length of 1.
        tempBytes[4] = com.belvovio.viewer.internal.ported.base.imaging.core.conversion.TypeHelper.castToByte((Object)this.value, 9);

        return tempBytes;
    }
}
