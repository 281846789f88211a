/*
 * Maps characters through segments. Each segment k covers startCodes[k] to endCodes[k] and either
 * adds idDeltas[k] directly or goes through glyphIdArray when idRangeOffsets[k] is nonzero.
 * readData fills these parallel arrays in the order they are stored, then reads whatever the
 * declared length leaves as glyph ids. getGlyph scans the segments in order, and buildCharMap
 * walks every code of every segment through getGlyph into a GlyphMap.
 */
package com.belvovio.viewer.internal.font.cmap.subtable;

import com.belvovio.viewer.internal.font.io.FontReader;
import com.belvovio.viewer.internal.font.cache2.BlendSpec;
import com.belvovio.viewer.internal.font.cache2.FontContext;
import com.belvovio.viewer.internal.font.cache2.Glyph;
import com.belvovio.viewer.internal.font.cache2.GlyphMap;
import com.belvovio.viewer.internal.font.cache2.GlyphMetrics;
import com.belvovio.viewer.internal.font.cache2.GraphicsState;
import com.belvovio.viewer.internal.hashtable.ScratchTable;

public class Format4Subtable extends CmapSubtable {
    private int language;
    public int searchRange;
    public int rangeShift;
    private int segCount;
    private int[] startCodes;
    private int[] endCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    public int entrySelector;
    private ScratchTable scratch = new ScratchTable();

    public Format4Subtable(int platformId, int encodingId, GraphicsState owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readData(FontReader reader) {
        // The subtable length is kept for sizing glyphIdArray once the segment arrays are read.
        int length = reader.readUInt16();
        this.language = reader.readUInt16() & 0xFFFF;
        // The stored value is twice the segment count. For example, 0x000A gives 5 segments.
        this.segCount = (reader.readUInt16() & 0xFFFF) / 2 & 0xFFFF;
        this.searchRange = reader.readUInt16() & 0xFFFF;
        this.entrySelector = reader.readUInt16() & 0xFFFF;
        this.rangeShift = reader.readUInt16() & 0xFFFF;

        this.endCodes = new int[this.segCount];
        for (int i = 0; i < this.endCodes.length; i++) {
            this.endCodes[i] = reader.readUInt16() & 0xFFFF;
        }

        // A 16-bit value between endCodes and startCodes is skipped.
        reader.readUInt16();

        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];

        for (int i = 0; i < this.startCodes.length; i++) {
            this.startCodes[i] = reader.readUInt16() & 0xFFFF;
        }

        for (int i = 0; i < this.idDeltas.length; i++) {
            // Deltas are kept unsigned, and the modulo 65536 in getGlyph still gives signed
            // behavior. For example, 0xFFF0 + 0x41 = 0x10031, which wraps to 0x31.
            this.idDeltas[i] = reader.readUInt16() & 0xFFFF;
        }

        for (int i = 0; i < this.idRangeOffsets.length; i++) {
            this.idRangeOffsets[i] = reader.readUInt16() & 0xFFFF;
        }


        // Whatever remains of the subtable after the header and the four segment arrays
        int glyphIdCount = ((length & 0xFFFF) - (8 * this.segCount + 16)) / 2;

        // The header, including the skipped value, takes 16 bytes, and each segment takes 8. For
        // example, length 100 with 5 segments leaves (100 - 56) / 2 = 22 glyph ids.
        this.glyphIdArray = new int[glyphIdCount];
        for (int i = 0; i < glyphIdCount; i++) {
            this.glyphIdArray[i] = reader.readUInt16() & 0xFFFF;
        }

        super.readData(reader);
    }

    @Override
    public GlyphMap buildCharMap(BlendSpec blendSpec) {

        GlyphMap glyphMap = new GlyphMap(((FontContext) this.getOwner()).getFont());

        for (int k = 0; k < this.segCount; k++) {
            // Both ends of each segment are inclusive.
            for (int i = this.startCodes[k]; i <= this.endCodes[k]; i++) {

                // Code 0xFFFF is given glyph 0 without any lookup.
                int glyphId = i < '\uffff' ? this.getGlyph((char) i) : 0;

                GlyphMetrics glyphMetrics = blendSpec.getGlyphById(glyphId).getMetrics();

                Glyph glyph = new Glyph((char) i, glyphId, glyphMetrics.advanceWidth & '\uffff', glyphMetrics.leftSideBearing);

                glyphMap.add(glyph);

                if (glyph.getFlag() == 0) {
                    glyphMap.addAlternate(glyph);
                }
            }
        }

        return glyphMap;
    }

    @Override
    public int getGlyph(char c) {

        // Segments are checked in order, and the first one whose endCode is at least c decides the
        // result.
        for (int k = 0; k < this.segCount; k++) {
            if (c <= this.endCodes[k] && this.startCodes[k] <= c) {
                // An idRangeOffset of 0 means the glyph is just c plus the delta.
                if (this.idRangeOffsets[k] <= 0) {
                    return (this.idDeltas[k] + c) % 65536;
                }

                // idRangeOffset is relative to its own slot, so step back over the remaining offset entries
                int rangeIndex = this.idRangeOffsets[k] / 2 + (c - this.startCodes[k]) - (this.segCount - k);

                // For example, with segCount 4, k = 1, idRangeOffset 8 and c three codes after the
                // start, the index is 4 + 3 - 3 = 4. If the index is not below the array length,
                // the scan goes on to later segments.
                if (rangeIndex < this.glyphIdArray.length) {
                    return this.glyphIdArray[rangeIndex] == 0 ? 0 : (this.glyphIdArray[rangeIndex] + this.idDeltas[k]) % 65536;
                }
            } else if (c <= this.endCodes[k]) {
                return 0;
            }
        }

        return 0;
    }
}
