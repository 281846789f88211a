/*
 * Record handler that reads a rectangle table whose entry count is the record's identifier, using
 * either a byte-per-coordinate or a 16-bit layout, and stores the array on a ListRecord.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.records3.ListRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class MatrixFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        ListRecord tableRecord = new ListRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The loops call setters on every element, so each slot of the created array must already
        // hold a Rectangle2; an identifier of 0 yields an empty table and reads nothing.
        Rectangle2[] table = ((Rectangle2[]) SystemArray
                .createView(
                        SystemArray.createArray(TypeUtil.getTypeOf(Rectangle2.class), tableRecord.getIdentifier())));
        // Extended entries store each coordinate as a byte, the others as 16-bit values
        if (tableRecord.hasExtended()) {
            // Each entry takes 4 bytes in this branch, e.g. 3 entries consume 12 bytes, while the
            // 16-bit branch uses 8 bytes per entry, or 24 for the same table.
            for (int i = 0; i < table.length; i++) {
                table[i].setX(TypeUtil.toInt(reader.readByte(), 6));
                table[i].setY(TypeUtil.toInt(reader.readByte(), 6));
                table[i].setWidth(TypeUtil.toInt(reader.readByte(), 6));
                table[i].setHeight(TypeUtil.toInt(reader.readByte(), 6));
            }

        }
        else
            for (int i = 0; i < table.length; i++) {
                table[i].setX(reader.readInt16());
                table[i].setY(reader.readInt16());
                table[i].setWidth(reader.readInt16());
                table[i].setHeight(reader.readInt16());
            }

        tableRecord.setEntries(table);
        record[0] = tableRecord;
        return true;
    }
}
