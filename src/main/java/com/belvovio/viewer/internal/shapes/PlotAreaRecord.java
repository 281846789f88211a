/*
 * Builds record 428 with a 33-byte payload from a cell-anchored shape: a 16-byte cell range, a
 * position pair, an optional end pair and a flag byte.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.docs.core.shapes.compat.system.ByteConverter2;

class PlotAreaRecord extends RecordEncoder
{
    PlotAreaRecord(CellAnchoredShape anchor)
    {
        tag = 428;
        bytes = new byte[33];

        int offset = 0;

        StringWriter2.writeCellRange(anchor.getCellRef(), bytes, offset);
        offset += 16;

        int x = anchor.startCol;
        int y = anchor.startRow;

        // Without flag eight, an end-anchored shape stores its end cell in the first pair instead
        // of its start.
        if ((!anchor.isFlagEight()) && (anchor.isEndAnchored()))
        {
            x = anchor.endCol;
            y = anchor.endRow;
        }

        System.arraycopy(ByteConverter2.getBytes(x), 0, bytes, offset, 4);
        System.arraycopy(ByteConverter2.getBytes(y), 0, bytes, offset + 4, 4);
        offset += 8;

        if (anchor.isFlagEight())
        {
            System.arraycopy(ByteConverter2.getBytes(anchor.endCol), 0, bytes, offset, 4);
            System.arraycopy(ByteConverter2.getBytes(anchor.endRow), 0, bytes, offset + 4, 4);
        }

        // Without flag eight the second pair stays zero, but its 8 bytes are still skipped so the
        // flags land at offset 32.
        offset += 8;

        // For example, start-anchored plus flag eight gives 0x1 | 0x2 = 0x03.
        byte flags = 0;
        if (anchor.isStartAnchored()) {
            flags = (byte) (flags | 0x1);
        }
        if (anchor.isFlagEight()) {
            flags = (byte) (flags | 0x2);
        }
        if (anchor.isFlagSixteen()) {
            flags = (byte) (flags | 0x4);
        }
        if (anchor.isFlagThirtyTwo()) {
            flags = (byte) (flags | 0x8);
        }
        if (anchor.isFlagOne()) {
            flags = (byte) (flags | 0x10);
        }
        bytes[offset] = flags;
    }
}
