/*
 * Fills a 20-byte record body, tagged 396, from a PageBreak (position, start column, end column)
 * or from a PageBreak2 (column, start row, end row).
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.ByteConverter2;

class BoundsRecord extends RecordEncoder
{
    BoundsRecord()
    {
        tag = 396;
    }

    void fillFromItem(PageBreak item)
    {
        // Each fill replaces the array. The three values take four bytes each at offsets 0, 4 and
        // 8, byte 12 is set to 1, and bytes 13 to 19 stay zero.
        bytes = new byte[20];
        System.arraycopy(ByteConverter2.fromInt(item.getPosition()), 0, bytes, 0, 4);
        System.arraycopy(ByteConverter2.fromInt(item.getStartColumn()), 0, bytes, 4, 4);
        System.arraycopy(ByteConverter2.fromInt(item.getEndColumn()), 0, bytes, 8, 4);
        bytes[12] = 1;
    }

    void fillFromCell(PageBreak2 cell)
    {
        bytes = new byte[20];
        System.arraycopy(ByteConverter2.fromInt(cell.getColumn()), 0, bytes, 0, 4);
        System.arraycopy(ByteConverter2.fromInt(cell.getStartRow()), 0, bytes, 4, 4);
        System.arraycopy(ByteConverter2.fromInt(cell.getEndRow()), 0, bytes, 8, 4);
        bytes[12] = 1;
    }
}
