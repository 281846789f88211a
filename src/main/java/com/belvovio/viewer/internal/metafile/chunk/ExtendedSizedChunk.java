/*
 * Encodes a 10-byte bKGD body from recordSize. Bits 16–23, 8–15 and 0–7 are each passed through
 * TypeUtil.gammaCorrect, and each result becomes the low byte of a two-byte slot at offsets 4, 6
 * and 8.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class ExtendedSizedChunk extends AbstractSizedChunk {
    private int recordSize;

    public int getRecordSize() {
        return recordSize;
    }

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

    @Override
    protected byte[] encodeBody() {
        byte[] data = new byte[10];
        // chunk type "bKGD"
        ByteConverter2.writeInt64(0x624B4744L, data, 0);
        int totalRecordSize = getRecordSize();
        // Example: recordSize 0x123456 yields 0x12, 0x34 and 0x56 before correction; bits above 23
        // are ignored.
        int l0 = TypeUtil.gammaCorrect((totalRecordSize >> 16) & 0xFF, 9);
        int l1 = TypeUtil.gammaCorrect((totalRecordSize >> 8) & 0xFF, 9);
        int l2 = TypeUtil.gammaCorrect(totalRecordSize & 0xFF, 9);

        // Only the odd offsets are written, so bytes 4, 6 and 8 stay zero as the high byte of each
        // pair.
        data[5] = TypeUtil.toByte(l0, 8);
        data[7] = TypeUtil.toByte(l1, 8);
        data[9] = TypeUtil.toByte(l2, 8);
        return data;
    }
}
