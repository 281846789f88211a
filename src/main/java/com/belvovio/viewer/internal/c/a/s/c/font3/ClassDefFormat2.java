/*
 * Maps a value to an index through a list of ranges. Each range has a start, an inclusive end and
 * a starting index, and parse reads each as an unsigned 32-bit value after skipping two 32-bit
 * fields. mapCharacter returns the result for the first range that holds the value, or 0 when no
 * range matches.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ClassDefFormat2 extends CmapSubtable {
    private RangeRecord[] ranges;
    public ClassDefFormat2(int platformId, int encodingId, GlyphTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void parse(FontStreamReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        long count = reader.readUInt32();
        // Records are gathered in a list and then copied into the array that mapCharacter scans.
        ItemList<RangeRecord> records = new ItemList<RangeRecord>();
        for (long i = 0; i < (count & 0xffffffffL); i++) {
            RangeRecord record = new RangeRecord();
            record.startGlyph = reader.readUInt32();
            record.endGlyph = reader.readUInt32();
            record.startCoverageIndex = reader.readUInt32();
            records.addItem(record);
        }

        ranges = new RangeRecord[records.size()];
        for (int i = 0; i < ranges.length; i++) {
            ranges[i] = records.get_Item(i);
        }

        super.parse(reader);
    }

    @Override
    public int mapCharacter(int character) {
        for (int index = 0; index < ranges.length; index++) {
            if (character >= (ranges[index].startGlyph & 0xffffffffL) && character <= (ranges[index].endGlyph & 0xffffffffL)) {
                // The result is the distance into the range plus the range's starting index: for
                // range 100 to 110 with starting index 5, value 103 gives 5 + 103 − 100 = 8.
                return (int)(((ranges[index].startCoverageIndex & 0xffffffffL) + character & 0xffffffffL)
                            - (ranges[index].startGlyph & 0xffffffffL));
            }

            if (character < (ranges[index].endGlyph & 0xffffffffL) && character < (ranges[index].startGlyph & 0xffffffffL)) {
                break;
            }
        }

        return 0;
    }
    
    /**
     * The fields are longs, so the unsigned 32-bit values that parse reads never turn negative.
     */
    private static class RangeRecord {
        public long startGlyph;
		public long endGlyph;
		public long startCoverageIndex;
	}
}
