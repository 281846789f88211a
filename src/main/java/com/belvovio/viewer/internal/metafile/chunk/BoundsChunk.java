/*
 * Builds a pHYs chunk body from three setter-supplied ints: the type tag, recordSize at offset 4,
 * count at offset 8 and type as the final byte. DataChunk2.writeTo then writes the length, which
 * excludes the four tag bytes, and appends a CRC.
 */
package com.belvovio.viewer.internal.metafile.chunk;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing9.ByteConverter2;

public class BoundsChunk extends DataChunk2 {
    private int recordSize;
    private int count;
    private int type;

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected byte[] encodeBody() {
        // Fields never set stay 0, so an unconfigured chunk still encodes at full size.
        byte[] data = new byte[13];
        // chunk type "pHYs"
        ByteConverter2.writeInt64(0x70485973L, data, 0);
        ByteConverter2.writeInt64(TypeUtil.toLong(recordSize, 9), data, 4);
        ByteConverter2.writeInt64(TypeUtil.toLong(count, 9), data, 8);
        data[12] = TypeUtil.toByte(type, 9);
        return data;
    }
}
