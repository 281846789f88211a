/*
 * Builds a chunk body of a fixed four-byte type code followed by a copy of the bytes given to
 * setData.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;

public class RawDataRecord extends Record {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    protected byte[] buildBytes() {
        byte[] tempBytes = new byte[4 + data.length];
        ByteConverter.writeLong(1951551059L, tempBytes, 0);
        // The data starts right after the type code. An empty array gives a chunk length of zero,
        // and a null one fails above.
        System.arraycopy(data, 0, tempBytes, 4, data.length);
        return tempBytes;
    }
}
