/*
 * Writes a tile cell as a record: an 8-byte header with 2-byte start and end columns, one-byte
 * start and end rows, a zero byte and the covered cell count, followed by the unchanged payload.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.conversion.formats.common.base.utils.ByteConverter2;

class ExtendedRecord extends DataRecord2 {

    ExtendedRecord() {
        setTypeFromInt(1212);
    }

    void writeRecord(TileCell cell) {
        byte[] payload = cell.getData();
        setDataLength((short)(8 + payload.length));
        this.data = new byte[this.getDataLength()];
        CellRange range = cell.getRange();
        System.arraycopy(ByteConverter2.getBytes(range.startColumn), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(range.endColumn), 0, this.data, 2, 2);
        // The casts keep only the low 8 bits of each row index.
        this.data[4] = (byte)range.startRow;
        this.data[5] = (byte)range.endRow;
        // byte 6 stays zero; byte 7 holds the number of cells covered by the range
        this.data[7] = (byte)((range.endColumn - range.startColumn + 1) * (range.endRow - range.startRow + 1));
        System.arraycopy(payload, 0, this.data, 8, payload.length);
    }
}
