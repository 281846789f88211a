/*
 * Builds an 8-byte data record of type 128 and fills it by offset. x goes in bytes 0–1, y in bytes
 * 2–3, mode at byte 4 and flags at byte 6, while bytes 5 and 7 stay zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.model.shapes.platform.util.ByteConverter2;

class PlacementRecordWriter extends DataRecord2 {
    PlacementRecordWriter() {
        setTypeFromInt(128);
        setDataLengthFromInt(8);
        this.data = new byte[8];
    }

    void setMode(byte mode) {
        this.data[4] = mode;
    }

    void setFlags(byte flags) {
        this.data[6] = flags;
    }

    void setX(int x) {
        System.arraycopy(ByteConverter2.toBytes(x), 0, this.data, 0, 2);
    }

    void setY(int y) {
        System.arraycopy(ByteConverter2.toBytes(y), 0, this.data, 2, 2);
    }
}
