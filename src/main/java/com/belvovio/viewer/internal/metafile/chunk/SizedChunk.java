/*
 * Encodes a five-byte bKGD body: the type tag plus recordSize, narrowed to one byte by
 * TypeUtil.toByte.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class SizedChunk extends AbstractSizedChunk {
    private int recordSize;

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

    @Override
    protected byte[] encodeBody() {
        // Four tag bytes plus one value byte, so writeTo reports a length of 1.
        byte[] data = new byte[5];
        // chunk type "bKGD"
        ByteConverter2.writeInt64(0x624B4744L, data, 0);
        data[4] = TypeUtil.toByte(recordSize, 9);
        return data;
    }
}
