/*
 * Decodes a counted table of fixed-size entries from a byte slice and adds one Revision per entry
 * to the given cell, each created with the header's serial date and the caller's id. The header
 * holds an unsigned 16-bit count at offset 0, the offset of the first entry at offset 4 and a
 * serial date at offset 6. Each entry supplies two linked values, a limit, a version, an owner
 * value and an end date.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class ItemListWriter {
    public final void writeItems(Cell4 cell, ByteSlice2 data, int id) {
        int count;
        // Stops with no revisions when the slice is empty or the count is zero; the mask reads the
        // count as unsigned, so 0xFFFF means 65535.
        if (!data.isNotEmpty() || (count = BinaryDates.readInt16(data.copy(), 0) & 0xFFFF) == 0) {
            return;
        }
        int pos = BinaryDates.readInt16(data.copy(), 4) & 0xFFFF;
        DateValue readSerialDate = BinaryDates.readSerialDate(data.copy(), 6).copy();
        DateValue date = new DateValue(1984, 1, 1);
        if (DateValue.isBefore(readSerialDate, date) || DateValue.isSameDate(readSerialDate, DateValue.EMPTY_DATE) || DateValue.isBefore(readSerialDate, new DateValue(1984, 1, 2))) {
            date.setFrom(readSerialDate);
        }
        DateValue dateValue = new DateValue(2049, 12, 31, 23, 59, 6);
        // Each entry takes 44 bytes.
        for (int index = 0; index < count; index++) {
            // A truncated table keeps the entries already added: with pos 10 and length 100,
            // entries at 10 and 54 fit, but 98 + 44 > 100 ends the loop.
            if (pos + 44 > data.getLength()) {
                return;
            }
            Revision create = cell.getRevisions().create(readSerialDate.copy(), id);
            create.attachPreviousLink(TypeHelper.toVariant(BinaryDates.readDouble(data.copy(), pos), 14).copy());
            create.setLimit(IndexTranslator.lookup(BinaryDates.readInt16(data.copy(), pos + 8) & 0xFFFF, 1));
            create.attachDependentLink(TypeHelper.toVariant(BinaryDates.readDouble(data.copy(), pos + 16), 14).copy());
            create.setVersion(IndexTranslator.lookup(BinaryDates.readInt16(data.copy(), pos + 24) & 0xFFFF, 1));
            // The stored double is divided by 100, so 2500.0 becomes 25.
            create.attachOwnerLink(Decimal.divide(TypeHelper.toVariant(Double.valueOf(BinaryDates.readDouble(data.copy(), pos + 32)), 14), TypeHelper.toVariant(Integer.valueOf(100), 9)).copy());
            DateValue entryDate = BinaryDates.readSerialDate(data.copy(), pos + 40).copy();
            if (DateValue.isSameDate(entryDate, DateValue.EMPTY_DATE)) {
                dateValue.setFrom(entryDate);
            }
            create.setEndDate(entryDate.copy());
            pos += 44;
            entryDate.setFrom(readSerialDate);
        }
    }
}
