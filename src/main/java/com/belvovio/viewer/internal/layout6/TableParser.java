/*
 * Builds a TableGroup from four raw slices looked up in a storage dictionary, each under one of
 * two alternative keys. Each slice is a run of 28-byte entries, which parseTable splits at a given
 * id into two IndexTables and two EntryTables. Every EntryTable entry receives a byte index and a
 * single bit, so eight consecutive entries share one byte. Subtype 5 and above marks the third
 * table as advanced and also calls advanceBits on the first and fourth tables.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

final class TableParser
{
    /**
     * Supplies the subtype that selects the advanced path and the type that decides the range map
     * values.
     */
    private final CodeKey fileInfo;

    public TableParser(CodeKey fileInfo)
    {
        this.fileInfo = fileInfo;
    }

    public final TableGroup parseTables(Dictionary3<Integer, ByteSlice2> storage)
    {
        TableBlock tableX;
        TableBlock tableY;
        TableBlock tableZ;
        boolean isAdvanced = this.fileInfo.getSubtype() >= 5;
        // A table missing under both keys, or stored as an empty slice, throws
        // InvalidOperationException2 in its matching branch before any later table is looked up.
        ByteSlice2 slice = getFirstAvailable(storage, 131092, 50331668).copy();
        if (slice.isNotEmpty())
        {
            tableX = parseTable(slice.copy(), 188744823, 8, 8, false);
            getFirstAvailable(storage, 131093, 50331669).copyTo(slice);
            if (slice.isNotEmpty())
            {
                tableY = parseTable(slice.copy(), 205521624, 8, 8, false);
                getFirstAvailable(storage, 131095, 50331671).copyTo(slice);
                if (slice.isNotEmpty())
                {
                    tableZ = parseTable(slice.copy(), 255853180, 8, 8, isAdvanced);
                    getFirstAvailable(storage, 131094, 50331670).copyTo(slice);
                    if (slice.isNotEmpty())
                    {
                        TableBlock tableW = parseTable(slice.copy(), 222298139, 8, 8, false);
                        // advanceBits runs only after all four tables have parsed. The second
                        // table gets 1 on every successful parse; the first gets 1 and the fourth
                        // gets 2 only on the advanced path.
                        tableY.getPrimaryIndex().advanceBits(1);
                        if (isAdvanced)
                        {
                            tableX.getPrimaryIndex().advanceBits(1);
                            tableW.getPrimaryIndex().advanceBits(2);
                        }

                        return new TableGroup(tableX, tableY, tableZ, tableW);
                    }

                    throw new InvalidOperationException2(StringDecoder.decode(new byte[] {  }));
                }

                throw new InvalidOperationException2(StringDecoder.decode(new byte[] {  }));
            }

            throw new InvalidOperationException2(StringDecoder.decode(new byte[] {  }));
        }

        throw new InvalidOperationException2(StringDecoder.decode(new byte[] {  }));
    }

    /**
     * Makes two passes over the same entries. The first pass reads the 32-bit id at byte 12, the
     * 16-bit value at byte 4 and the byte at 22 into an IndexTable. Entries whose 16-bit value is
     * 65535 go only to the range map. The second pass gives every entry, range entries included, a
     * byte index and a bit mask.
     */
    private TableBlock parseTable(ByteSlice2 content, int offset, int startIndex, int endIndex, boolean advanced)
    {
        // entries are 28 bytes long; the entry with the given id switches to the second table
        int index = 0;
        IndexTable table1 = new IndexTable();
        IndexTable table2 = new IndexTable();
        IndexTable currentTable = table1;
        IntMap ranges = new IntMap();
        while (index < content.getLength() - 1)
        {
            int identifier = BinaryDates.readInt32(content.copy(), index + 12);
            int flag3 = BinaryDates.readInt16(content.copy(), index + 4);
            int flag2 = content.byteAt(index + 6);
            int flag1 = content.byteAt(index + 22);
            index += 28;
            if ((flag3 & 0xffff) == 65535)
            {
                addRange(((byte)flag2), ranges, identifier);
            }
            else
            {
                if (identifier == offset)
                {
                    // Once switched, every later entry stays in table2, whatever its id.
                    currentTable = table2;
                }

                currentTable.add(identifier, (flag3 & 0xffff), (flag1 & 0xFF));
            }

        }

        EntryTable indexTable1 = new EntryTable(advanced);
        EntryTable indexTable2 = new EntryTable();
        EntryTable indexTable = indexTable1;
        index = 0;
        int indexIndex = startIndex;
        int bitIndex = 0;
        while (index < content.getLength() - 1)
        {
            int id = BinaryDates.readInt32(content.copy(), index + 12);
            index += 28;
            if (id == offset)
            {
                indexTable = indexTable2;
                indexIndex = endIndex;
                bitIndex = 0;
            }

            // The first entry gets startIndex and bit 0, and the index moves to the next byte
            // after each eighth entry. With startIndex 8, the tenth entry gets index 9 and mask 2
            // (1 << 1). At the switch id, counting restarts at endIndex and bit 0.
            indexTable.addEntry(id, indexIndex, ((byte)(1 << bitIndex)));
            ++bitIndex;
            if (bitIndex >= 8)
            {
                bitIndex = 0;
                ++indexIndex;
            }

        }

        return new TableBlock(indexTable1, table1, indexTable2, table2, ranges);
    }

    /**
     * A zero byte adds nothing. For file types 4 and 7 the id maps to the byte read as 0..255, and
     * for every other type it maps to itself; for example, id 40 with byte 3 stores 40 to 3 under
     * type 4 and 40 to 40 otherwise.
     */
    private void addRange(byte value, IntMap isMapped, int key)
    {
        if ((value & 0xFF) == 0)
        {
            return;
        }

        if (this.fileInfo.getType() != 4 && this.fileInfo.getType() != 7)
        {
            isMapped.put(key, key);
        }
        else
        {
            isMapped.put(key, (value & 0xFF));
        }

    }

    /**
     * Tries identifierA first, then identifierB, and returns ByteSlice2.EMPTY when neither is
     * present. A present key wins even when its slice is empty.
     */
    private static ByteSlice2 getFirstAvailable(Dictionary3<Integer, ByteSlice2> storage, int identifierA, int identifierB)
    {
        ByteSlice2 slice = new ByteSlice2();
        ByteSlice2[] output = new ByteSlice2[] { slice };
        boolean hasData = storage.tryGetValue(identifierA, output);
        slice = output[0];
        if (hasData)
        {
            return slice;
        }

        hasData = storage.tryGetValue(identifierB, output);
        slice = output[0];
        if (hasData)
        {
            return slice;
        }

        return ByteSlice2.EMPTY;
    }
}
