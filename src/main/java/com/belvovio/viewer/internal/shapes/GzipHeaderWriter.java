/*
 * Builds a record of type 2187 whose 16-byte body is created by fillHeader from a PaintData; data
 * stays unset until fillHeader runs.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.system.runtime.ByteConverter2;

class GzipHeaderWriter extends DataRecord2 {
    GzipHeaderWriter() {
        setTypeFromInt(2187);
    }

    void fillHeader(PaintData gzipData) {
        setDataLengthFromInt(16);
        this.data = new byte[getDataLength()];
        this.data[0] = (byte)139;
        this.data[1] = (byte)8;
        // Bytes 12 and 13 take palette[2]'s first two encoded bytes, or byte 12 is 100 when there
        // is no palette. Byte 14 starts at 64 and gains 0x01 for mode 2 and 0x02 for hasCrc.
        if (gzipData.palette != null) {
            System.arraycopy(ByteConverter2.toBytes(gzipData.palette[2]), 0, this.data, 12, 2);
        }
        else {
            this.data[12] = 100;
        }

        this.data[14] = 64;
        if (gzipData.getMode() == 2) {
            this.data[14] = (byte)(this.data[14] | 1);
        }

        if (gzipData.hasCrc) {
            this.data[14] = (byte)(this.data[14] | 2);
        }
    }
}
