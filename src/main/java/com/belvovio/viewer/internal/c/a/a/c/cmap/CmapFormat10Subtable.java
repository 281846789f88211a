/*
 * Reads a cmap subtable laid out as a start code, a count and one 16-bit glyph id for each
 * consecutive character code. Lookups find a glyph by its offset from the start code. readTable
 * must run before getGlyphIndex or buildCharMap, because it fills glyphIndices, startCharCode and
 * numChars, which both depend on. buildCharMap walks the covered range through getGlyphIndex and
 * pairs each nonzero glyph with its horizontal metrics.
 */
package com.belvovio.viewer.internal.c.a.a.c.cmap;

import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.font.names.FontTable;
import com.belvovio.viewer.internal.font.names.CmapRange;
import com.belvovio.viewer.internal.font.names.CmapTable2;
import com.belvovio.viewer.internal.font.names.GlyphLookup;
import com.belvovio.viewer.internal.font.names.HmtxTable;
import com.belvovio.viewer.internal.font.names.HorizontalMetric;

public class CmapFormat10Subtable extends CmapSubtable {
    private int[] glyphIndices;
    private long startCharCode;
    private long numChars;

    public CmapFormat10Subtable(int platformId, int encodingId, FontTable header) {
        super(platformId, encodingId, header);
    }

    @Override
    public void readTable(BinaryReader reader) {
        // The two leading 32-bit values are read and discarded; only the start code and count that
        // follow are kept.
        reader.readUInt32();
        reader.readUInt32();
        this.startCharCode = reader.readUInt32();
        this.numChars = reader.readUInt32();
        // The declared count is capped at the number of 16-bit entries left in the stream, so the
        // array stays bounded. For example, a count of 1000 with 600 bytes remaining yields 300
        // entries.
        long available = Math.max(0L, (reader.getStream().getLength() - reader.getStream().getPosition()) / 2L);
        if ((this.numChars & 0xffffffffL) > available) {
            this.numChars = available;
        }
        this.glyphIndices = new int[(int) (this.numChars & 0xffffffffL)];

        for (int i = 0; (long) i < (this.numChars & 0xffffffffL); ++i) {
            int value = reader.readUInt16();
            this.glyphIndices[i] = value;
        }

        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // Codes outside [start, start + count) map to glyph 0. For example, with start 0x20 and
        // count 3 only 0x20..0x22 map, and 0x21 reads glyphIndices[1].
        if ((long) c >= (this.startCharCode & 0xffffffffL) && (long) c < ((this.startCharCode & 0xffffffffL) + (this.numChars & 0xffffffffL) & 0xffffffffL)) {
            int ptr = (int) (c - (this.startCharCode & 0xffffffffL));
            return this.glyphIndices[ptr] & '\uffff';
        } else {
            return 0;
        }
    }

    @Override
    public GlyphLookup buildCharMap(HmtxTable hmtx) {
        GlyphLookup charMap = new GlyphLookup(((CmapTable2) this.getHeader()).hasUnicodeSubtable());

        // The bound is inclusive and capped at 0xFFFF because each code is cast to a char. The
        // last value, start + count, lies outside getGlyphIndex's range, returns 0 and is skipped.
        for (long i = this.startCharCode & 0xffffffffL; i <= Math.min((this.startCharCode & 0xffffffffL) + (this.numChars & 0xffffffffL) & 0xffffffffL, 0xffffL); ++i) {
            char ch = (char) i;
            int gi = this.getGlyphIndex(ch);
            if (gi != 0) {
                HorizontalMetric hm = hmtx.metricAt(gi).copy();
                CmapRange cr = new CmapRange(ch, gi, hm.advanceWidth & '\uffff', hm.leftSideBearing);
                charMap.addGlyph(cr);
                // The glyph mapped from code 0, if any, also becomes the map's fallback entry.
                if (cr.getStart() == 0) {
                    charMap.setFallback(cr);
                }
            }
        }

        return charMap;
    }
}
