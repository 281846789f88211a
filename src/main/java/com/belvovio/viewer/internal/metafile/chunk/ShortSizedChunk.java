/*
 * Encodes a six-byte bKGD body: the type tag, then recordSize written as a 16-bit value at offset
 * 4.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class ShortSizedChunk extends AbstractSizedChunk {
    private int recordSize;

    /**
     * If this is never called, recordSize stays 0 and that is what gets encoded.
     */
    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

    @Override
    protected byte[] encodeBody() {
        byte[] data = new byte[6];
        // chunk type "bKGD"
        ByteConverter2.writeInt64(0x624B4744L, data, 0);
        // 16-bit value follows the 4-byte chunk type
        ByteConverter2.writeInt16(recordSize, data, 4);
        return data;
    }
}
