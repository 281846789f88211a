/*
 * Reads and writes binary record pieces for the shapes code: length-prefixed strings, nested
 * two-part byte blocks, 16-byte cell ranges and their counted lists, dates, and a text body with
 * per-run font choices. Readers that walk variable-length data take a one-element int array as a
 * shared cursor. They read from position[0] and leave it just past what they consumed, so calls
 * can be chained in record order. Fixed-offset readers take a plain offset instead. Writers copy
 * into a caller-supplied array that must already be large enough, and the string writers return
 * the position after their bytes.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;
import com.belvovio.viewer.internal.cells.engine.core.base.util.ArrayHelper;
import com.belvovio.viewer.internal.cells.engine.core.base.util.ByteConverter2;
import com.belvovio.viewer.internal.cells.engine.core.base.util.StringUtils;
import com.belvovio.viewer.internal.cells.engine.core.base.util.collections.ListUtils;

class BinaryRecordCodec {
    /**
     * Reads a flag byte, then the text as a readString string. If bit 0 is set, a 32-bit run count
     * follows, then 4-byte entries of a 16-bit start character index and a 16-bit font index. The
     * map turns a font index into an index into the render context's font table.
     */
    static void applyRunStyles(final RenderContext2 renderContext, final HashMap hashMap, final TextBody textBody, final byte[] data, int offset) throws Exception {
        final boolean hasRuns = (data[offset] & 0xFF & 0x1) != 0x0;
        final boolean secondFlag = (data[offset] & 0xFF & 0x2) != 0x0;
        ++offset;
        // The cursor array lets readString report how far it read; offset is resynced from it
        // afterwards.
        final int[] position = { offset };
        textBody.text = readString(data, position);
        offset = position[0];
        if (hasRuns) {
            final int count = ByteConverter2.toInt32(data, offset);
            offset += 4;
            int spare1 = 0;
            int spare2 = 0;
            int spare3 = 0;
            int i = 0;
            while (i < count) {
                final int runStart = ByteConverter2.readUInt16(data, offset) & 0xFFFF;
                // A run ends where the next entry's start begins, so each entry pairs its own
                // start with the start stored 4 bytes later. If the next entry would begin exactly
                // at the end of data, the run extends to the end of the text. Example: entries (0,
                // f0) and (7, f1) make the first run cover characters 0 to 6, length 7.
                final int runEnd = (offset + 4 != data.length) ? (ByteConverter2.readUInt16(data, offset + 4) & 0xFFFF) : textBody.getText().length();
                final TextRun2 run = textBody.getCharacters(runStart, runEnd - runStart);
                final int fontIndex = ByteConverter2.readUInt16(data, offset + 2) & 0xFFFF;
                // A font index not below the map size leaves the run's font as it was.
                if (fontIndex < hashMap.size()) {
                    final int intValue = (Integer) hashMap.get(fontIndex);
                    run.getFont().copyFrom(renderContext.getFontTable().get(intValue), null);
                }
                // Each entry is 4 bytes, so this steps to the next start/font pair.
                offset += 4;
                ++i;
            }
        }
    }
    
    /**
     * Reads a 32-bit count, then that many blocks through readBlock. A count of zero or less
     * returns null and moves the cursor only past the count.
     */
    static byte[][] readBlockArray(final byte[] data, final int[] position) {
        int offset = position[0];
        final int count = ByteConverter2.toInt32(data, offset);
        offset += 4;
        position[0] = offset;
        if (count < 1) {
            return (byte[][])null;
        }
        final byte[][] blocks = new byte[count][];
        for (int i = 0; i < count; ++i) {
            blocks[i] = readBlock(data, position);
        }
        return blocks;
    }
    
    /**
     * Skips a leading 4-byte field, then reads the two-part block that follows it.
     */
    static byte[] readBlock(final byte[] data, final int[] position) {
        int offset = position[0];
        offset += 4;
        position[0] = offset;
        return readPrefixedBlock(data, position);
    }
    
    // Source layout is [len1][len2][part1][part2]; the result is [len1][part1][len2][part2]
    static byte[] readPrefixedBlock(final byte[] data, final int[] position) {
        final int offset = position[0];
        final int firstLength = ByteConverter2.toInt32(data, offset);
        // A first length of zero or less means the block is absent. The cursor skips both 4-byte
        // lengths and the second part, and null is returned.
        if (firstLength < 1) {
            position[0] = offset + 8 + ByteConverter2.toInt32(data, offset + 4);
            return null;
        }
        final int secondLength = ByteConverter2.toInt32(data, offset + 4);
        // Example: lengths 3 and 2 at offset 0 give a 13-byte result. Part one comes from
        // data[8..10] and part two from data[11..12], and the cursor ends at 13.
        final byte[] block = new byte[firstLength + secondLength + 8];
        ArrayHelper.copy(data, offset, block, 0, 4);
        ArrayHelper.copy(data, offset + 8, block, 4, firstLength);
        ArrayHelper.copy(data, offset + 4, block, firstLength + 4, 4);
        final int secondOffset = offset + (firstLength + 8);
        ArrayHelper.copy(data, secondOffset, block, firstLength + 8, secondLength);
        position[0] = secondOffset + secondLength;
        return block;
    }
    
    /**
     * Reads one 16-byte range as four 32-bit ints: start column, end column, start row, end row.
     * Rows keep only their low 14 bits, which limits them to 0..16383.
     */
    static CellArea readCellRange(final byte[] data, final int offset) {
        final CellArea cellArea = new CellArea();
        cellArea.startColumn = ByteConverter2.toInt32(data, offset);
        cellArea.endColumn = ByteConverter2.toInt32(data, offset + 4);
        cellArea.startRow = (ByteConverter2.toInt32(data, offset + 8) & 0x3FFF);
        cellArea.endRow = (ByteConverter2.toInt32(data, offset + 12) & 0x3FFF);
        return cellArea;
    }
    
    /**
     * Reads a 32-bit count, then up to that many 16-byte ranges decoded as in readCellRange.
     * Reading also stops once the next item would start at or past the end of data. A negative
     * count, such as the -1 the writers emit for an empty list, yields an empty list.
     */
    static ArrayList readCellRangeList(final byte[] data, final int offset) {
        int pos = offset;
        final int count = ByteConverter2.toInt32(data, pos);
        final ArrayList<CellArea> list = new ArrayList<CellArea>();
        pos += 4;
        int index = 0;
        int itemOffset = pos;
        while (index < count && itemOffset < data.length) {
            final CellArea cellArea = new CellArea();
            cellArea.startColumn = ByteConverter2.toInt32(data, itemOffset);
            cellArea.endColumn = ByteConverter2.toInt32(data, itemOffset + 4);
            cellArea.startRow = (ByteConverter2.toInt32(data, itemOffset + 8) & 0x3FFF);
            cellArea.endRow = (ByteConverter2.toInt32(data, itemOffset + 12) & 0x3FFF);
            ListUtils.add(list, cellArea);
            itemOffset += 16;
            ++index;
        }
        return list;
    }
    
    /**
     * Decodes ranges the same way as readCellRangeList but collects them into an IntervalList.
     */
    static IntervalList readCellRangeCollection(final byte[] data, final int offset) {
        int pos = offset;
        final int count = ByteConverter2.toInt32(data, pos);
        final IntervalList list = new IntervalList(count + 4);
        pos += 4;
        int index = 0;
        int itemOffset = pos;
        while (index < count && itemOffset < data.length) {
            final CellArea cellArea = new CellArea();
            cellArea.startColumn = ByteConverter2.toInt32(data, itemOffset);
            cellArea.endColumn = ByteConverter2.toInt32(data, itemOffset + 4);
            cellArea.startRow = (ByteConverter2.toInt32(data, itemOffset + 8) & 0x3FFF);
            cellArea.endRow = (ByteConverter2.toInt32(data, itemOffset + 12) & 0x3FFF);
            list.add(cellArea);
            itemOffset += 16;
            ++index;
        }
        return list;
    }
    
    /**
     * Writes a count followed by 16 bytes per range, so data needs 4 + 16 × size bytes from
     * offset. A null or empty list writes only a count of -1, which the range-list readers turn
     * back into an empty result. Rows are written in full here, while the readers keep only 14
     * bits of each.
     */
    static void writeCellRangeList(final ArrayList list, final byte[] data, final int offset) {
        int pos = offset;
        if (list != null && list.size() != 0) {
            System.arraycopy(ByteConverter2.getBytes(list.size()), 0, data, pos, 4);
            pos += 4;
            for (int i = 0; i < list.size(); ++i) {
                final CellArea cellArea = (CellArea)list.get(i);
                System.arraycopy(ByteConverter2.getBytes(cellArea.startColumn), 0, data, pos, 4);
                System.arraycopy(ByteConverter2.getBytes(cellArea.endColumn), 0, data, pos + 4, 4);
                System.arraycopy(ByteConverter2.getBytes(cellArea.startRow), 0, data, pos + 8, 4);
                System.arraycopy(ByteConverter2.getBytes(cellArea.endRow), 0, data, pos + 12, 4);
                pos += 16;
            }
        }
        else {
            System.arraycopy(ByteConverter2.getBytes(-1), 0, data, pos, 4);
        }
    }
    
    /**
     * Same layout as writeCellRangeList, taking each range from the holder by index.
     */
    static void writeCellRangeHolder(final CellRangeHolder cellRangeHolder, final byte[] data, final int offset) {
        int pos = offset;
        if (cellRangeHolder != null && cellRangeHolder.getCount() != 0) {
            System.arraycopy(ByteConverter2.getBytes(cellRangeHolder.getCount()), 0, data, pos, 4);
            pos += 4;
            for (int i = 0; i < cellRangeHolder.getCount(); ++i) {
                final CellArea area = cellRangeHolder.get(i);
                System.arraycopy(ByteConverter2.getBytes(area.startColumn), 0, data, pos, 4);
                System.arraycopy(ByteConverter2.getBytes(area.endColumn), 0, data, pos + 4, 4);
                System.arraycopy(ByteConverter2.getBytes(area.startRow), 0, data, pos + 8, 4);
                System.arraycopy(ByteConverter2.getBytes(area.endRow), 0, data, pos + 12, 4);
                pos += 16;
            }
        }
        else {
            System.arraycopy(ByteConverter2.getBytes(-1), 0, data, pos, 4);
        }
    }
    
    /**
     * Writes the bare 16-byte form that readCellRange reads back, with no count.
     */
    static void writeCellRange(final CellArea cellArea, final byte[] data, final int offset) {
        System.arraycopy(ByteConverter2.getBytes(cellArea.startColumn), 0, data, offset, 4);
        System.arraycopy(ByteConverter2.getBytes(cellArea.endColumn), 0, data, offset + 4, 4);
        System.arraycopy(ByteConverter2.getBytes(cellArea.startRow), 0, data, offset + 8, 4);
        System.arraycopy(ByteConverter2.getBytes(cellArea.endRow), 0, data, offset + 12, 4);
    }
    
    /**
     * A string is a signed 32-bit character count followed by two bytes per character. If the
     * cursor already sits at or past the end, this returns null without moving it. A negative
     * count gives null and a zero count gives "", both after the cursor has passed the count.
     */
    static String readString(final byte[] data, final int[] position) throws Exception {
        if (position[0] >= data.length) {
            return null;
        }
        final int length = ByteConverter2.toInt32(data, position[0]);
        position[0] += 4;
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        int byteCount = length * 2;
        // A count that runs past the data is cut to the remaining bytes instead of failing. For
        // example, count 10 needs 20 bytes; with 12 left, only 12 are decoded and the cursor stops
        // at the end.
        if (position[0] + byteCount > data.length) {
            byteCount = data.length - position[0];
        }
        final String decoded = Encoding2.forUnicode().decode2(data, position[0], byteCount);
        position[0] += byteCount;
        return decoded;
    }
    
    /**
     * Reads an 8-byte value: a 16-bit year, a 16-bit month, then four single bytes.
     */
    static CalendarDate readDateValue(final byte[] data, final int offset) throws Exception {
        final int year = ByteConverter2.readUInt16(data, 0 + offset) & 0xFFFF;
        final int month = ByteConverter2.readUInt16(data, 2 + offset) & 0xFFFF;
        final byte b = data[4 + offset];
        final CalendarDate defaultDate = new CalendarDate(1900, 1, 1);
        CalendarDate calendarDate;
        // A zero byte at offset+4 builds a date on day 1 from year and month only. Otherwise the
        // bytes at offset+4 to offset+7 fill the remaining arguments of the six-argument
        // constructor.
        if (b == 0) {
            calendarDate = new CalendarDate(year, month, 1);
        }
        else {
            calendarDate = new CalendarDate(year, month, data[4 + offset] & 0xFF, data[5 + offset] & 0xFF, data[6 + offset] & 0xFF, data[7 + offset] & 0xFF);
        }
        return calendarDate;
    }
    
    /**
     * Writes a 32-bit character count and the encoded text, returning the position after them.
     * Null and "" both write a zero count, so a later readString returns "" for either.
     */
    static int writeString(final byte[] data, final int offset, final String s) throws Exception {
        int pos = offset;
        if (StringUtils.isNullOrEmpty(s)) {
            for (int i = 0; i < 4; ++i) {
                data[pos++] = 0;
            }
        }
        else {
            System.arraycopy(ByteConverter2.getBytes(s.length()), 0, data, pos, 4);
            pos += 4;
            final byte[] encoded = Encoding2.forUnicode().encode4(s);
            System.arraycopy(encoded, 0, data, pos, encoded.length);
            pos += encoded.length;
        }
        return pos;
    }
    
    /**
     * Like writeString, but keeps null apart: null writes four 0xFF bytes, which read back as
     * count -1 and so as null.
     */
    static int writeNullableString(final byte[] data, final int offset, final String s) throws Exception {
        int pos = offset;
        if (s == null) {
            for (int i = 0; i < 4; ++i) {
                data[pos++] = -1;
            }
        }
        else if (s.length() == 0) {
            for (int j = 0; j < 4; ++j) {
                data[pos++] = 0;
            }
        }
        else {
            System.arraycopy(ByteConverter2.getBytes(s.length()), 0, data, pos, 4);
            pos += 4;
            final byte[] encoded = Encoding2.forUnicode().encode4(s);
            System.arraycopy(encoded, 0, data, pos, encoded.length);
            pos += encoded.length;
        }
        return pos;
    }
    
    /**
     * Offset-based read with no cursor. If the declared characters do not fit in data, it returns
     * "" rather than a truncated string.
     */
    static String readLengthPrefixedString(final byte[] data, int offset) throws Exception {
        final int length = ByteConverter2.toInt32(data, offset);
        offset += 4;
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        final int byteCount = length << 1;
        if (offset + byteCount <= data.length) {
            return Encoding2.forUnicode().decode2(data, offset, byteCount);
        }
        return "";
    }
    
    /**
     * The character count here is a signed 16-bit value, so the longest string it can describe has
     * 32767 characters. Negative gives null and zero gives "".
     */
    static String readShortString(final byte[] data, final int offset) throws Exception {
        int pos = offset;
        final short length = ByteConverter2.toInt16(data, pos);
        pos += 2;
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        return Encoding2.forUnicode().decode2(data, pos, length * 2);
    }
    
    /**
     * With checkBounds set, a count whose bytes would run past data returns null. With it clear,
     * the bytes are decoded without that check.
     */
    static String readCheckedString(final byte[] data, int offset, final boolean checkBounds) {
        final int length = ByteConverter2.toInt32(data, offset);
        offset += 4;
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        if (checkBounds && offset + length * 2 > data.length) {
            return null;
        }
        return Encoding2.forUnicode().decode2(data, offset, length * 2);
    }
}
