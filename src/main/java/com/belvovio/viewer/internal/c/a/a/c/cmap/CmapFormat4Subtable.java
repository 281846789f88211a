/*
 * Parses a segment-based subtable in which each segment has an end code, start code, delta and
 * range offset, followed by a trailing glyph id array. Characters are resolved by scanning the
 * segments in order. readTable fills the four parallel arrays of segCount entries and then the
 * glyph array. getGlyphIndex either adds the delta to the code directly or, when the segment's
 * range offset is nonzero, reads the glyph array. buildCharMap walks every code of every segment
 * and records its glyph and horizontal metrics.
 */
package com.belvovio.viewer.internal.c.a.a.c.cmap;

import com.belvovio.viewer.internal.core.imaging.engine.common.collections.KeyedTable;
import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.font.names.FontTable;
import com.belvovio.viewer.internal.font.names.CmapRange;
import com.belvovio.viewer.internal.font.names.CmapTable2;
import com.belvovio.viewer.internal.font.names.GlyphLookup;
import com.belvovio.viewer.internal.font.names.HmtxTable;
import com.belvovio.viewer.internal.font.names.HorizontalMetric;

public class CmapFormat4Subtable extends CmapSubtable {
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    private KeyedTable tableBuilder = new KeyedTable();

    public CmapFormat4Subtable(int platformId, int encodingId, FontTable header) {
        super(platformId, encodingId, header);
    }

    @Override
    public void readTable(BinaryReader reader) {
        int length = reader.readUInt16();
        this.language = reader.readUInt16() & '\uffff';
        // The stored value is twice the segment count, so it is halved; a stored 8 means 4
        // segments.
        this.segCount = (reader.readUInt16() & '\uffff') / 2 & '\uffff';
        this.searchRange = reader.readUInt16() & '\uffff';
        this.entrySelector = reader.readUInt16() & '\uffff';
        this.rangeShift = reader.readUInt16() & '\uffff';
        this.endCodes = new int[this.segCount];

        int code;
        for (int i = 0; i < this.endCodes.length; ++i) {
            code = reader.readUInt16() & '\uffff';
            this.endCodes[i] = code;
        }

        // A 16-bit value between the end codes and the start codes is skipped.
        reader.readUInt16();
        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];

        int n;
        for (int i = 0; i < this.startCodes.length; ++i) {
            n = reader.readUInt16() & '\uffff';
            this.startCodes[i] = n;
        }

        for (int i = 0; i < this.idDeltas.length; ++i) {
            n = reader.readUInt16() & '\uffff';
            this.idDeltas[i] = n;
        }

        for (int i = 0; i < this.idRangeOffsets.length; ++i) {
            n = reader.readUInt16() & '\uffff';
            this.idRangeOffsets[i] = n;
        }

        // The rest of the subtable after the header and the four segment arrays.
        n = Math.max(0, ((length & '\uffff') - (16 + 8 * this.segCount)) / 2);
        // With length 64 and 4 segments, (64 - 48) / 2 gives 8 glyph ids; the max with 0 keeps a
        // short length from producing a negative size.
        this.glyphIdArray = new int[n];

        for (int i = 0; i < n; ++i) {
            int glyphId = reader.readUInt16() & '\uffff';
            this.glyphIdArray[i] = glyphId;
        }

        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char c) {
        for (int i = 0; i < this.segCount; ++i) {
            // The first segment whose end code is at least c decides the result; if that segment's
            // start code is above c, the char is unmapped.
            if (c <= this.endCodes[i] && this.startCodes[i] <= c) {
                if (this.idRangeOffsets[i] <= 0) {
                    // With a zero range offset the glyph is (c + delta) mod 65536. For example, c
                    // 0x41 with delta 65533 gives 62.
                    return (c + this.idDeltas[i]) % 65536;
                }

                // The range offset counts bytes from this segment's slot in the idRangeOffsets
                // array. Halving it and subtracting the segCount - i slots left in that array
                // yields a glyphIdArray index. For example, segCount 4, i 1, offset 8 and c -
                // start 2 give 4 + 2 - 3 = 3.
                int ptr = this.idRangeOffsets[i] / 2 + (c - this.startCodes[i]) - (this.segCount - i);
                // An index past the array leaves this branch, and the scan continues with later
                // segments.
                if (ptr < this.glyphIdArray.length) {
                    return this.glyphIdArray[ptr] == 0 ? 0 : (this.glyphIdArray[ptr] + this.idDeltas[i]) % 65536;
                }
            } else if (c <= this.endCodes[i]) {
                return 0;
            }
        }

        return 0;
    }

    @Override
    public GlyphLookup buildCharMap(HmtxTable hmtx) {
        GlyphLookup charMap = new GlyphLookup(((CmapTable2) this.getHeader()).hasUnicodeSubtable());

        for (int i = 0; i < this.segCount; ++i) {
            for (int j = this.startCodes[i]; j <= this.endCodes[i]; ++j) {
                char c = (char) j;
                int gi = 0;
                // Code 0xFFFF gets glyph 0 without a lookup. Every code in a segment is recorded,
                // including those with glyph 0, whereas the other formats skip glyph 0.
                if (c < '\uffff') {
                    gi = this.getGlyphIndex(c);
                }

                HorizontalMetric hm = hmtx.metricAt(gi).copy();
                CmapRange cr = new CmapRange(c, gi, hm.advanceWidth & '\uffff', hm.leftSideBearing);
                charMap.addGlyph(cr);
                if (cr.getStart() == 0) {
                    charMap.setFallback(cr);
                }
            }
        }

        return charMap;
    }
}
