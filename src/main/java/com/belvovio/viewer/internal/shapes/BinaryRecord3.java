/*
 * Turns several chart sources into a record with up to four optional sections: cell references,
 * groups of cell areas, byte blobs and a name. It also serializes the record to bytes and back.
 * Each constructor fills only the sections its source provides. presenceMask turns the non-null
 * sections into bit flags and computeSize adds up their byte lengths. writeTo emits a 4-byte
 * header carrying the mask, then each present section in bit order. readFrom parses the same
 * layout, checking every count against the bytes left in the buffer, and buildIndex flattens the
 * group areas into an IntervalList.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

/**
 * Holds cell references, groups of cell areas, data blobs and a name, and reads and writes them in a binary layout.
 */
class BinaryRecord3
{
    /**
     * Index entries; each takes 20 bytes in the stream, a 4-byte index followed by a 16-byte cell
     * range.
     */
    CellReference3[] indexEntries;

    /**
     * Groups of cell areas; each group is written as its count, then an entry count, then 16 bytes
     * per area.
     */
    RowData[] groups;

    /**
     * Byte blobs; in the stream each is preceded by a 4-byte slot whose first byte writeTo sets to
     * 2.
     */
    byte[][] blobs;

    /**
     * Optional name; readFrom and computeSize count it as two bytes per character plus two.
     */
    String name;

    /**
     * Leaves every section null, so presenceMask gives 0; readFrom then assigns only the sections
     * flagged in its buffer.
     */
    BinaryRecord3()
    {
    }

    /**
     * Fills only the blob section, with the reordered data range, and only when the source has
     * one; otherwise the record stays empty.
     */
    BinaryRecord3(Series2 source)
    {
        if (source.dataRange != null)
        {
            this.blobs = new byte[1][];
            this.blobs[0] = rearrangeHeader(source.dataRange);
        }
    }

    /**
     * Builds one group holding a single area whose start and end are equal, taken from getRow and
     * getColumn as assigned below. Adds one reordered blob when the source carries data.
     */
    BinaryRecord3(DataRange source)
    {
        this.groups = new RowData[1];
        RowData group = new RowData();
        this.groups[0] = group;
        group.count = 2;
        group.entries = new CellArea[1];

        CellArea area = new CellArea();
        area.startColumn = area.endColumn = source.getRow();
        area.startRow = area.endRow = source.getColumn();
        group.entries[0] = area;

        if (source.data != null)
        {
            this.blobs = new byte[1][];
            this.blobs[0] = rearrangeHeader(source.data);
        }
    }

    /**
     * Copies every area of the source into a single group; an empty collection gives a zero-length
     * entry array, which writeTo still emits as a group with zero entries.
     */
    BinaryRecord3(ItemCollection2 source)
    {
        this.groups = new RowData[1];
        RowData group = new RowData();
        this.groups[0] = group;
        group.count = 2;
        group.entries = new CellArea[source.areas.getCount()];
        for (int i = 0; i < source.areas.getCount(); i++)
            group.entries[i] = source.areas.get(i);
    }

    /**
     * Reorders a blob laid out as [idLen][id bytes][clsLen][cls bytes] into [idLen][clsLen][id
     * bytes][cls bytes], keeping the total length. For idLen 3 and clsLen 2, the 13-byte input
     * moves bytes 7..10 to 4..7 and bytes 4..6 to 8..10, while bytes 11..12 stay at 11..12.
     */
    static byte[] rearrangeHeader(byte[] data)
    {
        byte[] result = new byte[data.length];
        int id = ByteConverter2.toInt32(data, 0);
        int clsid = ByteConverter2.toInt32(data, 4 + id);

        int pos = 0;

        // first 4 bytes - length of the id portion
        System.arraycopy(data, pos, result, pos, 4);
        pos += 4;

        // next 4 bytes - length of data after id portion
        System.arraycopy(data, 4 + id, result, pos, 4);

        pos += 4;

        // id portion
        System.arraycopy(data, 4, result, pos, id);
        pos += id;

        // data after id portion
        if (clsid != 0)
        {
            // The second part sits at offset 8 + id in both layouts, so it is copied to the same
            // position.
            System.arraycopy(data, 8 + id, result, pos, clsid);
            pos += clsid;
        }

        return result;
    }

    /**
     * Collects whichever of the first and second blobs are non-null, in that order, and applies
     * the same header reordering as rearrangeHeader to each. When both are null, the blob section
     * stays null.
     */
    BinaryRecord3(BarStyle source)
    {
        int counter = 0;

        if (source.getFirstBlob() != null)
            counter++;
        if (source.getSecondBlob() != null)
            counter++;

        if (counter != 0)
        {
            this.blobs = new byte[counter][];
            int i = 0;
            if (source.getFirstBlob() != null)
                this.blobs[i++] = source.getFirstBlob();
            if (source.getSecondBlob() != null)
                this.blobs[i++] = source.getSecondBlob();

            // Each reordered copy replaces the stored reference, so the arrays returned by the
            // source are not modified.
            for (int j = 0; j < this.blobs.length; j++)
            {
                byte[] data = this.blobs[j];
                byte[] newData = new byte[data.length];

                int id = ByteConverter2.toInt32(data, 0);
                int clsid = ByteConverter2.toInt32(data, id + 4);

                System.arraycopy(data, 0, newData, 0, 4);

                System.arraycopy(data, id + 4, newData, 4, 4);

                System.arraycopy(data, 4, newData, 8, id);
                // Runs even when the second length is zero, in which case arraycopy moves nothing.
                System.arraycopy(data, id + 8, newData, id + 8, clsid);

                this.blobs[j] = newData;
            }
        }
    }

    /**
     * Stores one reordered blob only when the source both reports a blob and returns a non-null
     * one.
     */
    BinaryRecord3(ConditionValue source)
    {
        if (source.hasBlob() && source.getBlob() != null)
        {
            this.blobs = new byte[1][];

            byte[] data = source.getBlob();
            byte[] newData = new byte[data.length];

            int id = ByteConverter2.toInt32(data, 0);
            int clsid = ByteConverter2.toInt32(data, id + 4);

            System.arraycopy(data, 0, newData, 0, 4);

            System.arraycopy(data, id + 4, newData, 4, 4);

            System.arraycopy(data, 4, newData, 8, id);
            System.arraycopy(data, id + 8, newData, id + 8, clsid);

            this.blobs[0] = newData;
        }
    }

    /**
     * Returns null when there are no groups. Otherwise every area of every group, skipping groups
     * with null entries, is added to a new IntervalList, which merges adjacent areas and cuts
     * overlaps as it grows; index entries, blobs and the name play no part.
     */
    IntervalList buildIndex()
    {
        if (this.groups == null)
        {
            return null;
        }
        IntervalList index = new IntervalList(4);
        for (int g = 0; g < this.groups.length; g++)
        {
            RowData group = this.groups[g];
            if (group.entries != null)
            {
                for (int i = 0; i < group.entries.length; i++)
                {
                    index.addArea(group.entries[i]);
                }
            }
        }
        return index;
    }

    /**
     * Bits 0x01, 0x02, 0x04 and 0x08 flag the index entries, groups, blobs and name; readFrom
     * tests the same bits, and the sections follow each other in the stream in that order.
     */
    byte presenceMask()
    {
        byte mask = 0;
        if (this.indexEntries != null)
            mask |= 0x01;
        if (this.groups != null)
            mask |= 0x02;
        if (this.blobs != null)
            mask |= 0x04;
        if (this.name != null)
            mask |= 0x08;
        return mask;
    }

    /**
     * Rejects a negative count, or one whose items of itemSize bytes cannot fit after cursor.
     * Dividing the remaining length avoids the overflow count * itemSize could cause; with 100
     * bytes left and itemSize 20, at most 5 items pass.
     */
    private static int checkedCount(int count, byte[] buf, int cursor, int itemSize) throws Exception
    {
        if (count < 0 || count > (buf.length - cursor) / itemSize)
            throw new Exception("Invalid record data");
        return count;
    }

    int readFrom(byte[] buf, int cursor) throws Exception
    {
        // Only the first byte of the 4-byte header holds the mask; the other three are skipped.
        byte mask = buf[cursor];
        cursor += 4;

        if ((mask & 0x01) != 0)
        {
            int count = ByteConverter2.toInt32(buf, cursor);
            cursor += 4;
            // Each index entry needs 0x14 (20) bytes, so count is bounded before the array is
            // allocated.
            checkedCount(count, buf, cursor, 0x14);
            this.indexEntries = new CellReference3[count];
            for (int i = 0; i < count; i++)
            {
                CellReference3 entry = new CellReference3();
                entry.index = ByteConverter2.toInt32(buf, cursor);
                cursor += 4;
                entry.target = BinaryRecordCodec.readCellRange(buf, cursor);
                cursor += 0x10;
                this.indexEntries[i] = entry;
            }
        }

        if ((mask & 0x02) != 0)
        {
            int count = ByteConverter2.toInt32(buf, cursor);
            // Checks against 8 bytes per group, the fixed count plus entry-count header; each
            // group's areas are checked separately below.
            checkedCount(count, buf, cursor + 4, 8);
            this.groups = new RowData[count];
            cursor += 4;
            for (int i = 0; i < count; i++)
            {
                RowData group = new RowData();
                this.groups[i] = group;

                group.count = ByteConverter2.toInt32(buf, cursor);
                cursor += 4;

                int entryCount = ByteConverter2.toInt32(buf, cursor);
                cursor += 4;
                // A zero or negative entry count leaves group.entries null instead of failing.
                if (entryCount > 0)
                    checkedCount(entryCount, buf, cursor, 0x10);
                if (entryCount > 0)
                {
                    group.entries = new CellArea[entryCount];
                    for (int j = 0; j < entryCount; j++)
                    {
                        CellArea area = new CellArea();
                        area.startColumn = ByteConverter2.toInt32(buf, cursor);
                        area.endColumn = ByteConverter2.toInt32(buf, cursor + 4);
                        area.startRow = ByteConverter2.toInt32(buf, cursor + 8);
                        area.endRow = ByteConverter2.toInt32(buf, cursor + 12);
                        group.entries[j] = area;
                        cursor += 0x10;
                    }
                }
            }
        }

        if ((mask & 0x04) != 0)
        {
            int count = ByteConverter2.toInt32(buf, cursor);
            // 12 bytes is the least a blob can take: the 4-byte slot and the two length fields.
            checkedCount(count, buf, cursor + 4, 12);
            this.blobs = new byte[count][];
            cursor += 4;
            for (int i = 0; i < count; i++)
            {
                // Skips the 4-byte slot that writeTo fills with the marker byte 2.
                cursor += 4;

                int cmpSize1 = ByteConverter2.toInt32(buf, cursor);
                int cmpSize2 = ByteConverter2.toInt32(buf, cursor + 4);
                cursor += 8;
                // Both part lengths are checked against the remaining bytes before the combined
                // array is allocated, so a bad length cannot cause an oversized allocation or an
                // out-of-range copy.
                checkedCount(cmpSize1, buf, cursor, 1);
                checkedCount(cmpSize2, buf, cursor + cmpSize1, 1);

                // Rebuilds the blob as [len1][part1][len2][part2]. When len2 is 0, its four bytes
                // stay zero from array initialization, which still reads as length 0.
                byte[] blob = new byte[cmpSize1 + cmpSize2 + 8];
                this.blobs[i] = blob;

                int dest = 0;
                System.arraycopy(ByteConverter2.getBytes(cmpSize1), 0, blob, dest, 4);
                dest += 4;

                System.arraycopy(buf, cursor, blob, dest, cmpSize1);
                cursor += cmpSize1;
                dest += cmpSize1;

                if (cmpSize2 != 0)
                {
                    System.arraycopy(ByteConverter2.getBytes(cmpSize2), 0, blob, dest, 4);
                    dest += 4;

                    System.arraycopy(buf, cursor, blob, dest, cmpSize2);
                    cursor += cmpSize2;
                    dest += cmpSize2;
                }
            }
        }

        if ((mask & 0x08) != 0)
        {
            this.name = BinaryRecordCodec.readLengthPrefixedString(buf, cursor);
            // Advances by two bytes per character plus the 2-byte prefix, the same amount
            // computeSize reserves for the name.
            cursor += this.name.length() * 2 + 2;
        }

        return cursor;
    }

    /**
     * Adds the 4-byte header to the size of each present section; one index entry plus the name
     * "ab" gives 4 + (4 + 20) + (2*2 + 2) = 34. writeTo does no bounds checks of its own, so its
     * buffer needs at least this many bytes past the cursor.
     */
    int computeSize()
    {
        int size = 4;

        if (this.indexEntries != null)
            size += 4 + this.indexEntries.length * 0x14;

        if (this.groups != null)
        {
            size += 4;
            for (int i = 0; i < this.groups.length; i++)
                size += 8 + (this.groups[i].entries == null ? 0 : this.groups[i].entries.length * 0x10);
        }

        if (this.blobs != null)
        {
            size += 4;
            for (int i = 0; i < this.blobs.length; i++)
                size += this.blobs[i].length + 4;
        }

        if (this.name != null)
            size += this.name.length() * 2 + 2;

        return size;
    }

    int writeTo(byte[] buf, int cursor) throws Exception
    {
        // Only the first header byte is written; the other three keep whatever the buffer already
        // held.
        buf[cursor] = this.presenceMask();
        cursor += 4;

        if (this.indexEntries != null)
        {
            System.arraycopy(ByteConverter2.getBytes(this.indexEntries.length), 0, buf, cursor, 4);
            cursor += 4;

            for (int i = 0; i < this.indexEntries.length; i++)
            {
                CellReference3 entry = this.indexEntries[i];
                System.arraycopy(ByteConverter2.getBytes(entry.index), 0, buf, cursor, 4);
                cursor += 4;

                BinaryRecordCodec.writeCellRange(entry.target, buf, cursor);
                cursor += 0x10;
            }
        }

        if (this.groups != null)
        {
            System.arraycopy(ByteConverter2.getBytes(this.groups.length), 0, buf, cursor, 4);
            cursor += 4;

            for (int i = 0; i < this.groups.length; i++)
            {
                RowData group = this.groups[i];

                System.arraycopy(ByteConverter2.getBytes(group.count), 0, buf, cursor, 4);
                cursor += 4;

                // A group with null entries is written with an entry count of 0, which readFrom
                // turns back into null entries.
                int entryCount = group.entries == null ? 0 : group.entries.length;
                System.arraycopy(ByteConverter2.getBytes(entryCount), 0, buf, cursor, 4);
                cursor += 4;

                for (int j = 0; j < entryCount; j++)
                {
                    BinaryRecordCodec.writeCellRange(group.entries[j], buf, cursor);
                    cursor += 0x10;
                }
            }
        }

        if (this.blobs != null)
        {
            System.arraycopy(ByteConverter2.getBytes(this.blobs.length), 0, buf, cursor, 4);
            cursor += 4;

            for (int i = 0; i < this.blobs.length; i++)
            {
                // Each blob slot gets 2 in its first byte; readFrom skips this slot without
                // checking it.
                buf[cursor] = 2;
                cursor += 4;

                byte[] blob = this.blobs[i];
                System.arraycopy(blob, 0, buf, cursor, blob.length);
                cursor += blob.length;
            }
        }

        if (this.name != null)
        {
            // The cursor comes back from the codec, so the byte count for the name is decided
            // there.
            cursor = BinaryRecordCodec.writeNullableString(buf, cursor, this.name);
        }

        return cursor;
    }

}
