/*
 * Serializes the render context's cell references into a record with tag 362. The record is a
 * 4-byte count followed by 12 bytes per reference, holding sheetIndex, firstRow and lastRow in
 * that order as 4-byte values.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.c.a.c.b.a.ByteConverter2;

class PageIndexTable extends RecordEncoder {
    PageIndexTable(RenderContext2 renderContext) {
        this.tag = 362;
        int count = renderContext.getCellRefs().getCount();
        // Two references give 4 + 2 * 12 = 28 bytes.
        this.bytes = new byte[4 + count * 12];
        System.arraycopy(ByteConverter2.toBytes(count), 0, this.bytes, 0, 4);
        int offset = 0 + 4;

        for (int i = 0; i < count; ++i) {
            CellRef2 pageRef = renderContext.getCellRefs().getRef(i);
            short value = 0;
            // Only the low 16 bits survive, and the short cast sign-extends when widened back to
            // int, so a field of 65535 is written as -1.
            value = (short) (value | pageRef.sheetIndex & '\uffff');
            System.arraycopy(ByteConverter2.toBytes((int) value), 0, this.bytes, offset, 4);
            offset += 4;
            value = 0;
            value = (short) (value | pageRef.firstRow & '\uffff');
            System.arraycopy(ByteConverter2.toBytes((int) value), 0, this.bytes, offset, 4);
            offset += 4;
            value = 0;
            value = (short) (value | pageRef.lastRow & '\uffff');
            System.arraycopy(ByteConverter2.toBytes((int) value), 0, this.bytes, offset, 4);
            offset += 4;
        }

    }
}
