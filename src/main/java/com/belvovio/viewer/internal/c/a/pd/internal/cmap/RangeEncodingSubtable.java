/*
 * Maps one contiguous run of character codes, starting at startCode, to glyph ids read as a flat
 * list. readTable must run before getGlyphIndex, which indexes the list by the code's distance
 * from startCode. buildCharMap walks the run and pairs each nonzero glyph with its horizontal
 * metric.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.EncodingRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphMap;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.HorizontalMetrics;

public class RangeEncodingSubtable extends CmapSubtable {
    private int startCode;
    private int glyphCount;
    private int[] glyphIds;

    public RangeEncodingSubtable(FontTable owner) {
        // When no ids are given, the subtable uses platform 3, encoding 1.
        super(3, 1, owner);
    }

    public RangeEncodingSubtable(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readTable(BinaryReader reader) {
        // These two leading header values are read only to skip past them.
        reader.readUInt();
        reader.readUInt();
        startCode = reader.readUInt();
        glyphCount = reader.readUInt();
        // The count is taken as an unsigned 16-bit value, so a stored 0xFFFF means 65535 entries
        // rather than -1.
        glyphIds = new int[glyphCount & 0xffff];
        for (int ii = 0; ii < (glyphCount & 0xffff); ii++) {
            glyphIds[ii] = reader.readUInt();
        }
        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char input) {
        int result = 0;
        // Example: startCode 0x20 and glyphCount 3 cover 0x20 to 0x22. Input 0x21 reads
        // glyphIds[1], and 0x23 returns 0.
        if (input >= (startCode & 0xffff) && input < (startCode & 0xffff) + (glyphCount & 0xffff)) {
            result = (int)glyphIds[input - (startCode & 0xffff)] & 0xffff;
        }
        return result;
    }

    @Override
    public GlyphMap buildCharMap(HorizontalMetrics horizontalMetrics) {
        GlyphMap map = new GlyphMap(((CmapTable)getOwner()).hasSymbolSubtable());
        // The bound is inclusive, so one code past the run is also tried. getGlyphIndex returns 0
        // for it, and nothing is added.
        for (char uchar = (char)startCode; uchar <= (startCode & 0xffff) + (glyphCount & 0xffff); uchar++) {
            int gid = getGlyphIndex(uchar);
            if (gid != 0) {
                EncodingRecord m = horizontalMetrics.getMetric(gid).copy();
                Glyph g = new Glyph(uchar, gid, m.index & 0xffff, m.encodingId);
                map.addGlyph(g);
                if (g.getGlyphIndex() == 0) {
                    map.setDefaultGlyph(g);
                }
            }
            // Stops at 0xFFFF, because incrementing a char there wraps to 0 and the loop would
            // never end.
            if (uchar >= 0xffff)
                break;
        }
        return map;
    }
}
