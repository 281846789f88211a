/*
 * Parses a subtable that gives a first code, a count and one glyph id per consecutive code, and
 * looks up glyphs by offset from the first code. readTable must fill the fields before
 * getGlyphIndex or buildCharMap use them. buildCharMap collects each nonzero glyph together with
 * its metrics from the hmtx table.
 */
package com.belvovio.viewer.internal.c.a.a.c.cmap;

import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.font.names.FontTable;
import com.belvovio.viewer.internal.font.names.CmapRange;
import com.belvovio.viewer.internal.font.names.CmapTable2;
import com.belvovio.viewer.internal.font.names.GlyphLookup;
import com.belvovio.viewer.internal.font.names.HmtxTable;
import com.belvovio.viewer.internal.font.names.HorizontalMetric;

public class CmapFormat6Subtable extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIdArray;

    public CmapFormat6Subtable(int platformId, int encodingId, FontTable header) {
        super(platformId, encodingId, header);
    }

    @Override
    public void readTable(BinaryReader reader) {
        // Two 16-bit header values are read and discarded.
        reader.readUInt16();
        reader.readUInt16();
        this.firstCode = reader.readUInt16();
        this.entryCount = reader.readUInt16();
        this.glyphIdArray = new int[this.entryCount & '\uffff'];

        for (int i = 0; i < (this.entryCount & '\uffff'); ++i) {
            int value = reader.readUInt16();
            this.glyphIdArray[i] = value;
        }

        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        // For example, with first code 0x30 and count 10, codes 0x30..0x39 map and 0x35 reads
        // glyphIdArray[5]; all other codes give 0.
        if (c >= (this.firstCode & '\uffff') && c < (this.firstCode & '\uffff') + (this.entryCount & '\uffff')) {
            int ptr = c - (this.firstCode & '\uffff');
            return this.glyphIdArray[ptr] & '\uffff';
        } else {
            return 0;
        }
    }

    @Override
    public GlyphLookup buildCharMap(HmtxTable hmtx) {
        GlyphLookup charMap = new GlyphLookup(((CmapTable2) this.getHeader()).hasUnicodeSubtable());

        // The inclusive bound runs one past the last mapped code; that code returns 0 and is
        // skipped.
        for (int i = this.firstCode & '\uffff'; i <= (this.firstCode & '\uffff') + (this.entryCount & '\uffff'); ++i) {
            char ch = (char) i;
            int gi = this.getGlyphIndex(ch);
            if (gi != 0) {
                HorizontalMetric hm = hmtx.metricAt(gi).copy();
                CmapRange cr = new CmapRange(ch, gi, hm.advanceWidth & '\uffff', hm.leftSideBearing);
                charMap.addGlyph(cr);
                if (cr.getStart() == 0) {
                    charMap.setFallback(cr);
                }
            }
        }

        return charMap;
    }
}
