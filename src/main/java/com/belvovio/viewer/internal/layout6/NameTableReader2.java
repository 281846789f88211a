/*
 * Reads a count-prefixed table of names from a byte slice into a caller-owned dictionary, keyed by
 * each entry's position in the table.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary3;

final class NameTableReader2
{
    private final Dictionary3<Integer, TextRun2> entries;
    private final ByteSlice2 data = new ByteSlice2();

    public NameTableReader2(ByteSlice2 data, Dictionary3<Integer, TextRun2> entries)
    {
        this.entries = entries;
        data.copyTo(this.data);
    }

    public final void readEntries()
    {
        // An empty slice leaves the dictionary untouched.
        if (!this.data.isNotEmpty())
        {
            return;
        }

        // The layout is a 16-bit unsigned count at byte 0, then 68 bytes per entry: 2 skipped
        // bytes, a 16-bit length and a 64-byte name slot. Entry 0 has its length at 4 and its name
        // at 6; entry 1 has its length at 72 and its name at 74.
        int count = BinaryDates.readInt16(this.data.copy(), 0) & 0xffff;
        int index = 2;
        int id = 0;
        while (id < count)
        {
            index += 2;
            int length = BinaryDates.readInt16(this.data.copy(), index) & 0xffff;
            index += 2;
            String name = BinaryDates.readString(this.data.copy(), index);
            // names occupy a fixed 64-byte slot
            index += 64;
            // An entry with an empty name or a zero length is skipped, but id still advances, so
            // later entries keep their table position as key.
            if (!(StringHelper.isNullOrEmpty(name)) && length > 0)
            {
                TextRun2 entry = new TextRun2(name, length);
                this.entries.addItem(id, entry);
            }

            ++id;
        }
    }
}
