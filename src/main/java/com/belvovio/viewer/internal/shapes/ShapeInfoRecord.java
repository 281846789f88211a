/*
 * Encodes a 30-byte record with tag 412 when constructed. RecordWriter writes into the buffer and
 * returns the position at which the first 16 bytes of record.data are then copied.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeInfoRecord extends RecordEncoder {
    private BinaryRecord4 record;
    private Workbook2 bf;

    ShapeInfoRecord(BinaryRecord4 record, Workbook2 bf) {
        this.bf = bf;
        this.record = record;
        this.tag = 412;
        fill();
    }

    private void fill() {
        this.bytes = new byte[30];
        RecordWriter w = new RecordWriter(record);
        int pos = w.write(bytes);
        System.arraycopy(record.data, 0, bytes, pos, 16);
    }
}
