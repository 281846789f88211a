/*
 * Encodes a cell as record 426: its cell range written into the first 17 bytes, followed by the
 * cell's raw data.
 */
package com.belvovio.viewer.internal.shapes;

class BinaryRecord extends RecordEncoder {
    BinaryRecord(TileCell cell) {
        this.tag = 426;
        int len = cell.getData().length;
        this.bytes = new byte[17 + len];
        StringWriter2.writeCellRange(cell.getCellRange(), this.bytes, 0);
        System.arraycopy(cell.getData(), 0, this.bytes, 17, len);
    }
}
