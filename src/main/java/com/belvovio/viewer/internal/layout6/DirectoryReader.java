/*
 * Parses a directory blob into the three maps of an IndexMaps. splitStreams first cuts the blob
 * into sub-buffers keyed by 16-bit values. readEntries then reads a record count from key 0 and
 * treats record i as a window of keys starting at i*64, from which it takes a flag header, ids and
 * two names. read replaces the result field before each parse, so that field is per-call state
 * which readEntries fills in.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

final class DirectoryReader
{

    private IndexMaps result;

    private void readEntries(ByteSlice2 directoryData)
    {
        Dictionary3 sections = splitStreams(directoryData.copy());

        ByteSlice2 recordCountData = new ByteSlice2();
        ByteSlice2[] countHolder = new ByteSlice2[]{recordCountData};
        boolean found = sections.tryGetValue(0, countHolder);
        recordCountData = countHolder[0];
        if (!found)
        {
            return;
        }

        if (recordCountData.getLength() < 4)
        {
            return;
        }

        int recordCount = BinaryDates.readInt32(recordCountData.copy(), 0);
        // The 0xFFFF cap stops at record 1023 because sub-buffer keys come from 16-bit values.
        // Record 1023's highest key, 65472 + 56, still fits.
        for (int i = 0; i < recordCount && (i << 6) <= 0xFFFF; i++)
        {
            int offset = i << 6;
            // The header sits at key offset+8 and needs 20 bytes, since the flags are the unsigned
            // 16-bit value at byte 16.
            ByteSlice2 header = ((ByteSlice2) BufferLookup.getValueOrDefault(sections, offset + 8, ByteSlice2.EMPTY
                    .copy())).copy();
            if (header.getLength() < 20)
            {
                continue;
            }

            int formattingFlags = BinaryDates.readInt16(header.copy(),
                    16) & 0xFFFF;
            if (formattingFlags == 0)
            {
                continue;
            }

            // A record with zero flags or no first name is skipped in every map. The second name
            // may still be null.
            StringPair name = readEntry(sections, offset);
            if (name.getFirst() == null)
            {
                continue;
            }

            // Bit 0x1 maps the first 32-bit value at key offset+16 to the names. When an id
            // repeats, the earlier record wins. For example, flags 0x0B take all three branches
            // below.
            if ((formattingFlags & 0x1) == 1)
            {
                ByteSlice2 slidesBuffer = ((ByteSlice2) BufferLookup.getValueOrDefault(sections, offset + 16, ByteSlice2.EMPTY
                        .copy())).copy();
                if (slidesBuffer.getLength() >= 8)
                {
                    int slideId = BinaryDates.readInt32(slidesBuffer.copy(), 0);
                    if (!result.getSecondary().containsKey(slideId))
                    {
                        result.getSecondary().addItem(slideId, name);
                    }
                }
            }

            // Bit 0x8 maps every whole 32-bit value at key offset+24 to the names, and earlier
            // records win. A 10-byte buffer gives two ids, and its last 2 bytes are ignored.
            if ((formattingFlags & 0x8) == 0x8)
            {
                ByteSlice2 sectionsBuffer = ((ByteSlice2) BufferLookup.getValueOrDefault(sections, offset + 24, ByteSlice2.EMPTY
                        .copy())).copy();
                if (sectionsBuffer.isNotEmpty())
                {
                    int sectionCount = sectionsBuffer.getLength();
                    for (int j = 0; j + 4 <= sectionCount; j += 4)
                    {
                        int secId = BinaryDates.readInt32(sectionsBuffer.copy(), j);
                        if (!result.getPrimary().containsKey(secId))
                        {
                            result.getPrimary().addItem(secId, name);
                        }
                    }
                }
            }

            // Bit 0x2 keys the names by record number i rather than by an id. The map is created
            // on first use, so it stays null when no record sets this bit.
            if ((formattingFlags & 0x2) == 0x2)
            {
                if (result.getActive() == null)
                {
                    result.setActive(new Dictionary2<Integer, StringPair>());
                }
                result.getActive().set_Item(i, name);
            }
        }
    }

    /**
     * An empty buffer gives null, and one under 22 bytes is read as a string from byte 0.
     * Otherwise the start is the unsigned 16-bit value at byte 18 plus 56, so 10 gives 66. A
     * buffer shorter than that start gives null.
     */
    private static String readName(ByteSlice2 nameRecord)
    {
        if (!nameRecord.isNotEmpty())
        {
            return null;
        }

        if (nameRecord.getLength() < 22)
        {
            return BinaryDates.readString(nameRecord.copy(), 0);
        }

        int length = (BinaryDates.readInt16(nameRecord.copy(), 18) & 0xFFFF);

        length += 22;

        length += (8 + 26);
        if (nameRecord.getLength() < length)
        {
            return null;
        }

        return BinaryDates.readString(nameRecord.copy(), length);
    }

    /**
     * Reads the names at window keys +32 and +56. A missing key or an unreadable buffer leaves
     * that name null.
     */
    private static StringPair readEntry(Dictionary3<Integer, ByteSlice2> sections, int idx)
    {
        int offset0 = idx + 32;
        int offset1 = idx + 56;

        String name0 = null;
        String name1 = null;

        ByteSlice2 name0Buffer = new ByteSlice2();
        ByteSlice2[] name0Holder = new ByteSlice2[]{name0Buffer};
        boolean found0 = sections.tryGetValue(offset0, name0Holder);
        name0Buffer = name0Holder[0];
        if (found0)
        {
            name0 = readName(name0Buffer.copy());
        }

        ByteSlice2 name1Buffer = new ByteSlice2();
        ByteSlice2[] name1Holder = new ByteSlice2[]{name1Buffer};
        boolean found1 = sections.tryGetValue(offset1, name1Holder);
        name1Buffer = name1Holder[0];
        if (found1)
        {
            name1 = readName(name1Buffer.copy());
        }

        return new StringPair(name0, name1);
    }

    public final IndexMaps read(ByteSlice2 directoryData)
    {
        result = new IndexMaps();
        readEntries(directoryData.copy());
        return result;
    }

    /**
     * The layout is a 32-bit data length, a 32-bit entry count, then 16-bit (position, key) pairs
     * from byte 8. Each entry runs from its position to the next entry's position, and the last
     * one runs to the data length. Length 100 with pairs (20,0),(40,8),(60,16) gives key 0 = bytes
     * 20..39, key 8 = 40..59 and key 16 = 60..99. Any bad bound returns what has been collected so
     * far.
     */
    private Dictionary3<Integer, ByteSlice2> splitStreams(ByteSlice2 data)
    {
        Dictionary2 list = new Dictionary2<Integer, ByteSlice2>();

        int available = data.getLength();
        // Twelve bytes cover both 32-bit fields and the first pair, which is read without a
        // further check.
        if (available < 12)
        {
            return list;
        }

        int dataLength = BinaryDates.readInt32(data.copy(), 0);
        int recordCount = BinaryDates.readInt32(data.copy(),
                4);
        if (dataLength < 0 || dataLength > available)
        {
            return list;
        }
        int position = 8;

        int lastPosition = BinaryDates.readInt16(data.copy(),
                position) & 0xFFFF;
        position += 2;
        int lastOffset = BinaryDates.readInt16(data.copy(),
                position) & 0xFFFF;
        position += 2;

        // With a count of 0 the first pair is still read, but nothing is added.
        for (int i = 0; i < recordCount; i++)
        {
            if (i < recordCount - 1)
            {
                if (position + 4 > available)
                {
                    return list;
                }
                int currentPosition = BinaryDates.readInt16(data.copy(),
                        position) & 0xFFFF;
                position += 2;
                int currentOffset = BinaryDates.readInt16(data.copy(),
                        position) & 0xFFFF;
                position += 2;

                int size = currentPosition - lastPosition;
                if (size < 0 || currentPosition > dataLength)
                {
                    return list;
                }

                ByteSlice2 value = data.slice(lastPosition, currentPosition - lastPosition).copy();
                list.addItem(lastOffset, value.copy());

                lastPosition = currentPosition;
                lastOffset = currentOffset;
            }
            else
            {
                if (lastPosition > dataLength)
                {
                    return list;
                }
                ByteSlice2 substream = data.slice(lastPosition, dataLength - lastPosition);
                list.addItem(lastOffset, substream.copy());
            }
        }

        return list;
    }
}
