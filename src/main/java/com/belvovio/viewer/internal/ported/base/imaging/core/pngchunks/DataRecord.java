/*
 * Builds a chunk body of a fixed four-byte type code followed by the bytes given to setData.
 * Record.writeTo frames it with length and CRC.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;

public class DataRecord extends Record {
    private byte[] data;

    /**
     * Keeps the caller's array, not a copy, so later changes to it show up in the next build.
     */
    public void setData(byte[] bytes) {
        data = bytes;
    }

    @Override
    protected byte[] buildBytes() {
        byte[] tempBytes = new byte[4];
        ByteConverter.writeLong(1229209940, tempBytes, 0);
        com.belvovio.viewer.internal.ported.base.imaging.system.io.MemoryStream tempStream = new com.belvovio.viewer.internal.ported.base.imaging.system.io.MemoryStream();

        tempStream.write(tempBytes, 0, tempBytes.length);
        // setData must have been called first, since a null array fails here on data.length.
        tempStream.write(data, 0, data.length);

        return tempStream.toArray();
    }
}
