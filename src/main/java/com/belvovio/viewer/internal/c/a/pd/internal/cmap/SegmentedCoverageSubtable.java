/*
 * Maps one run of character codes to glyph ids, like the 16-bit range form but with a 32-bit start
 * and count. readTable checks the count against the bytes left in the stream before reading the
 * ids. getGlyphIndex indexes the ids by distance from startCode, and buildCharMap walks the run up
 * to 0xFFFF, collecting nonzero glyphs with their metrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.EncodingRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphMap;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.HorizontalMetrics;

public class SegmentedCoverageSubtable extends CmapSubtable {
    private int[] glyphIds;
    private long startCode;
    private long groupCount;

    public SegmentedCoverageSubtable(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readTable(BinaryReader reader) {
        // These two leading header values are read only to skip past them.
        reader.readLong();
        reader.readLong();
        startCode = reader.readLong();
        groupCount = reader.readLong();
        // The count is taken as an unsigned 32-bit value.
        long count = groupCount & 0xffffffffL;
        // Each id takes two bytes, so half the unread length is the most ids the stream can still
        // hold.
        long remainingEntries = (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) / 2;
        // Rejects a count that could not be allocated as a Java array or could not be read from
        // the remaining data, before any allocation happens. On rejection the stream is left just
        // after the count.
        if (count > Integer.MAX_VALUE || count > remainingEntries) {
            throw new IllegalArgumentException("Glyph count exceeds the available subtable data");
        }
        glyphIds = new int[(int)count];
        for (int ii = 0; ii < (groupCount & 0xffffffffL); ii++) {
            glyphIds[ii] = reader.readUInt();
        }
        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char input) {
        int result = 0;
        // The end of the range is wrapped to 32 bits. A char never exceeds 0xFFFF, so a startCode
        // above that matches nothing. Example: startCode 0x41 and groupCount 2 map 'A' and 'B',
        // and 'C' returns 0.
        if (input >= (startCode & 0xffffffffL) &&
            input < ((startCode & 0xffffffffL) + (groupCount & 0xffffffffL) & 0xffffffffL)) {
            result = (int)glyphIds[(int)(input - (startCode & 0xffffffffL))] & 0xffff;
        }
        return result;
    }

    @Override
    public GlyphMap buildCharMap(HorizontalMetrics horizontalMetrics) {
        GlyphMap map = new GlyphMap(((CmapTable)getOwner()).hasSymbolSubtable());
        // The cast keeps only the low 16 bits of startCode. The bound includes one code past the
        // run, which yields 0 and adds nothing.
        for (char uchar = (char)startCode; uchar <= ((startCode & 0xffffffffL) + (groupCount & 0xffffffffL) & 0xffffffffL); uchar++) {
            int gid = getGlyphIndex(uchar);
            if (gid != 0) {
                EncodingRecord m = horizontalMetrics.getMetric(gid).copy();
                Glyph g = new Glyph(uchar, gid, m.index & 0xffff, m.encodingId);
                map.addGlyph(g);
                if (g.getGlyphIndex() == 0) {
                    map.setDefaultGlyph(g);
                }
            }
            // Stops here so the char counter cannot wrap from 0xFFFF to 0.
            if (uchar >= 0xffff)
                break;
        }
        return map;
    }
}
