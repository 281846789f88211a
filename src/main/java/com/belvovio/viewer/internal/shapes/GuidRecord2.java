/*
 * Builds a record with tag 161 whose 16-byte body holds the given cell range.
 */
package com.belvovio.viewer.internal.shapes;

class GuidRecord2 extends RecordEncoder {
    GuidRecord2(CellArea range) {
        super.tag = 161;
        super.bytes = new byte[16];
        BinaryRecordCodec.writeCellRange(range, super.bytes, 0);
    }
}
