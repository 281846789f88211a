/*
 * Encodes a SheetHeader as an 11-byte record with tag 0xfb: the id in bytes 0–1, the item count in
 * bytes 4–7, the position in bytes 8–9, and bit 0 of byte 10 set when the header is selected.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.base.system.ByteConverter2;

class CellRecordHeader extends RecordEncoder
{

    CellRecordHeader(SheetHeader h)
    {
        tag = 0xfb;
        bytes = new byte[11];

        System.arraycopy(ByteConverter2.getBytes(h.getId()), 0, bytes, 0, 2);
        // Bytes 2–3 become 0xFF only when the low 16 bits of the id are 0xFFFE; otherwise they
        // stay zero.
        if((h.getId() & 0xFFFF) == 0xFFFE)
        {
            bytes[2] = (byte)0xFF;
            bytes[3] = (byte)0xFF;
        }
        // A null items list leaves the count bytes at zero.
        if(h.items != null)
            System.arraycopy(ByteConverter2.getBytes(h.items.size()), 0, bytes, 4, 4);
        System.arraycopy(ByteConverter2.getBytes(h.getPosition()), 0, bytes, 8, 2);
        byte options = 0;
        if(h.getSelected())
            options |= 1;
        bytes[10] = options;
    }
}
