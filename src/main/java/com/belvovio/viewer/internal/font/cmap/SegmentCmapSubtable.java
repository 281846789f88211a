/*
 * Reads a format 4 character map, which is made of parallel arrays of segment end codes, start
 * codes, deltas and range offsets, followed by a glyph ID array. getGlyphIndex scans the segments
 * in order and maps a char either by adding the segment's delta or, when the range offset is
 * nonzero, through the glyph ID array. buildCharMap walks each segment's codes and records every
 * one, mapped or not, with its hmtx record. load must run before either of them, since it sizes
 * all the arrays.
 */
package com.belvovio.viewer.internal.font.cmap;

import com.belvovio.viewer.internal.core.api.rendering.fonts.collections.Bounds;
import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CharacterMap;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontTableBase;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.GlyphMapping;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.HmtxTable;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.PairRecord;

/**
 * Segment mapping to delta values (format 4).
 * Mapping for 16-bit characters (only basic 2 plane codes is allowed),
 * segmented into contiguous range using array of delta's according predefined
 * algorithm when range array doesn't exists.
 * <p/>
 * 1. Possible delta's can be positive or negative.
 * 2. Variable segments is allowed. Two extra arrays needs: startCode and endCode.
 * Allows for gaps in characters range.
 */
public class SegmentCmapSubtable extends CmapSubtable {
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    /**
     * Stored as unsigned 16-bit values, so adding one to a char and taking the result modulo 65536
     * has the effect of a signed delta.
     */
    private int[] idDeltas;
    private int[] glyphIds;
    private int[] idRangeOffsets;
    private int language;
    /**
     * Read from the header and kept as they are; the lookup here scans the segments linearly and
     * does not use them.
     */
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    private final Bounds cache = new Bounds();

    public SegmentCmapSubtable(int platformId, int encodingId, FontTableBase encodingTable) {
        super(platformId, encodingId, encodingTable);
    }

    @Override
    public void load(BinaryReader binaryReader) {
        // Truncated subtable size in bytes.
        int length = binaryReader.readUnsignedShort();
        // The version number for the subtable
        language = binaryReader.readUnsignedShort() & 0xFFFF;
        // 2*segCount, 2* 2^floor(log2(segCount)), 2*segCount-2^floor(log2(segCount))
        segCount = ((binaryReader.readUnsignedShort() & 0xFFFF) / 2) & 0xFFFF;
        searchRange = binaryReader.readUnsignedShort() & 0xFFFF;
        entrySelector = binaryReader.readUnsignedShort() & 0xFFFF;
        rangeShift = binaryReader.readUnsignedShort() & 0xFFFF;

        endCodes = new int[segCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = binaryReader.readUnsignedShort() & 0xFFFF;
        }
        // Reserved pad
        binaryReader.readUnsignedShort();

        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];

        // Start character code for each segment
        for (int i = 0; i < this.startCodes.length; i++) {
            this.startCodes[i] = binaryReader.readUnsignedShort() & 0xFFFF;
        }

        for (int i = 0; i < this.idDeltas.length; i++) {
            // Delta for the current index
            this.idDeltas[i] = (binaryReader.readUnsignedShort() & 0xFFFF);
        }

        for (int i = 0; i < this.idRangeOffsets.length; i++) {
            // Offset from here to the mapped index, may be 0
            this.idRangeOffsets[i] = (binaryReader.readUnsignedShort() & 0xFFFF);
        }

        // Bytes left after 16 bytes of header fields and pad plus four segCount-long arrays,
        // halved to words; e.g. a length of 56 with segCount 4 leaves 8 bytes, so 4 glyph IDs, and
        // a shorter length gives 0.
        int glyphCount = Math.max(0, ((length & 0xFFFF) - (8 * segCount + 16)) / 2);
        this.glyphIds = new int[glyphCount];
        for (int j = 0; j < glyphCount; j++) {
            // Mapped index
            this.glyphIds[j] = (binaryReader.readUnsignedShort() & 0xFFFF);
        }
        super.load(binaryReader);
    }

    @Override
    public CharacterMap buildCharMap(HmtxTable hmtxTable) {
        CharacterMap characterMap = new CharacterMap(((CmapTable) getEncodingTable()).hasUnicodeSubtable());
        for (int segmentNumber = 0; segmentNumber < this.segCount; segmentNumber++) {
            // An int counter lets an end code of 0xFFFF end the loop, where a char counter would
            // wrap to 0.
            for (int currentCharCode = this.startCodes[segmentNumber];
                 currentCharCode <= this.endCodes[segmentNumber]; currentCharCode++) {
                // Use glyph mapping.
                int glyphIndex = 0;
                // Code 0xFFFF is left at glyph 0.
                if (currentCharCode < 0xFFFF) {
                    glyphIndex = getGlyphIndex((char) currentCharCode);
                }

                PairRecord glyphPair = hmtxTable.getRecord(glyphIndex).duplicate();
                GlyphMapping glyphMapping =
                        new GlyphMapping((char) currentCharCode, glyphIndex, (glyphPair.index & 0x0000FFFF), glyphPair.kind);
                // Unmapped codes are added too, with glyph 0, and a mapping with glyph index 0
                // becomes the fallback.
                characterMap.put(glyphMapping);
                if (glyphMapping.getGlyphIndex() == 0) {
                    characterMap.setFallback(glyphMapping);
                }
            }
        }
        return characterMap;
    }

    @Override
    public int getGlyphIndex(char charCode) {
        for (int i = 0; i < this.segCount; i++) {
            if ((charCode <= this.endCodes[i]) && (this.startCodes[i] <= charCode)) {
                if (this.idRangeOffsets[i] > 0) {
                    // idRangeOffset counts bytes from its own slot, and glyphIds starts right
                    // after the last slot, segCount - i words later; e.g. segCount 4, segment 1
                    // and offset 10 give 5 + (c - start) - 3.
                    int offsetIndex = ((this.idRangeOffsets[i] / 2) + (charCode - this.startCodes[i]) - (this.segCount - i));
                    if (offsetIndex < this.glyphIds.length) {
                        return this.glyphIds[offsetIndex] == 0 ? 0 : (this.glyphIds[offsetIndex] + this.idDeltas[i]) % 65536;
                    }
                } else {
                    // E.g. delta 65533 with char 0x41 gives 65598 % 65536 = 62, which is the char
                    // minus 3.
                    return (this.idDeltas[i] + charCode) % 65536;
                }
            } else if (charCode <= this.endCodes[i]) {
                // Reached when the code is below this segment's start but not above its end, so it
                // falls in the gap before this segment; the scan stops here and reports no glyph.
                return 0;
            }
        }
        return 0;
    }
}
