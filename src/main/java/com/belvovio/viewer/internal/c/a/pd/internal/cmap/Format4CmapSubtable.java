/*
 * Reads, writes and queries a TrueType cmap format 4 subtable, which maps character codes to glyph
 * indices through segments held in the parallel arrays endCodes, startCodes, idDeltas and
 * idRangeOffsets, plus a shared glyphIdArray. readTable fills the arrays from a BinaryReader, and
 * readOffsets writes them back in the same order; loadGlyphCodes builds them from a sorted
 * code-to-glyph list instead. getGlyphIndex resolves one code against the arrays, and buildCharMap
 * calls it for every code of every segment. One of the two fill methods must run before any lookup
 * or write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.SortedIntList;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.EncodingRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphMap;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class Format4CmapSubtable extends CmapSubtable {
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    private int segCount;
    /**
     * These arrays share one index: segment i covers the codes startCodes[i] to endCodes[i], and
     * getGlyphIndex scans the segments in order.
     */
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    private GenericDictionary<Integer, Integer> charMap = new GenericDictionary<Integer, Integer>();

    /**
     * In the TrueType standard, platform 3 with encoding 1 is the Windows Unicode BMP pair.
     */
    public Format4CmapSubtable(FontTable owner) {
        super(3, 1, owner);
    }

    public Format4CmapSubtable(int platformID, int encodingID, FontTable owner) {
        super(platformID, encodingID, owner);
    }

    private static void writeArray(int[] value, BinaryWriter writer) {
        for (int anArray : value) {
            writer.writeShort(anArray);
        }
    }

    public int getSegCount() {
        return this.segCount;
    }

    /**
     * Returns the live array, not a copy, so a caller that changes it changes lookups and output.
     */
    public int[] getEndCodes() {
        return this.endCodes;
    }

    public int[] getStartCodes() {
        return this.startCodes;
    }

    @Override
    public void readTable(BinaryReader binaryReader) {
        int len = binaryReader.readUInt();
        this.language = binaryReader.readUInt() & 0xFFFF;
        // The stored field is segCount times two, so it is halved.
        this.segCount = ((binaryReader.readUInt() & 0xFFFF) / 2) & 0xFFFF;
        this.searchRange = binaryReader.readUInt() & 0xFFFF;
        this.entrySelector = binaryReader.readUInt() & 0xFFFF;
        this.rangeShift = binaryReader.readUInt() & 0xFFFF;
        this.endCodes = new int[this.segCount];
        for (int i = 0; i < this.endCodes.length; i++) {
            this.endCodes[i] = binaryReader.readUInt() & 0xFFFF;
        }
        // Skips the reserved pad between the end-code and start-code arrays.
        binaryReader.readUInt();
        this.startCodes = new int[this.segCount];
        this.idDeltas = new int[this.segCount];
        this.idRangeOffsets = new int[this.segCount];
        for (int i = 0; i < this.startCodes.length; i++) {
            this.startCodes[i] = binaryReader.readUInt() & 0xFFFF;
        }
        for (int i = 0; i < this.idDeltas.length; i++) {
            this.idDeltas[i] = binaryReader.readUInt() & 0xFFFF;
        }
        for (int i = 0; i < this.idRangeOffsets.length; i++) {
            this.idRangeOffsets[i] = binaryReader.readUInt() & 0xFFFF;
        }

        // What is left after the 16 fixed bytes and the four segment arrays (8 bytes per segment)
        // is glyphIdArray, at 2 bytes per entry. For len 56 and segCount 4 that gives (56 - 48) /
        // 2 = 4 entries; a length too short gives 0.
        int count = Math.max(0, ((len & 0xFFFF) - (8 * segCount + 16)) / 2);
        glyphIdArray = new int[count];
        for (int i = 0; i < count; i++) {
            glyphIdArray[i] = binaryReader.readUInt() & 0xFFFF;

        }
        super.readTable(binaryReader);
    }

    @Override
    public void setIds(int unicode, int gid) {
        // Keeps the first glyph given for a code, and later calls for the same code are ignored.
        if (!charMap.containsKey(unicode)) {
            charMap.addItem(unicode, gid);
        }
    }

    @Override
    public GlyphMap buildCharMap(HorizontalMetrics metrics) {
        GlyphMap map = new GlyphMap(((CmapTable) getOwner()).hasSymbolSubtable());
        for (int i = 0; i < this.segCount; i++) {
            for (int j = this.startCodes[i]; j <= this.endCodes[i]; j++) {
                int gid = 0;
                // Code 0xFFFF is the missing-character entry, so it gets glyph 0 without a lookup.
                if (j < 0xFFFF) {
                    gid = getGlyphIndex((char) j);
                }
                EncodingRecord fullMetric = metrics.getMetric(gid).copy();
                Glyph glyph = new Glyph((char) j, gid, fullMetric.index & 0xFFFF, fullMetric.encodingId);
                map.addGlyph(glyph);
                if (glyph.getGlyphIndex() == 0) {
                    map.setDefaultGlyph(glyph);
                }
            }
        }
        return map;
    }

    @Override
    public void readOffsets(BinaryWriter binaryWriter) {

        /*header*/
        binaryWriter.writeShort(4);
        // The length follows the same formula readTable uses to size glyphIdArray, so a table that
        // is read and then written stays consistent.
        binaryWriter.writeShort(16 + getSegCount() * 8 + glyphIdArray.length * 2);
        binaryWriter.writeShort(language);
        binaryWriter.writeShort(getSegCount() * 2);
        binaryWriter.writeShort(searchRange);
        binaryWriter.writeShort(entrySelector);
        binaryWriter.writeShort(rangeShift);

        writeArray(this.endCodes, binaryWriter);
        binaryWriter.writeShort(0);
        writeArray(this.startCodes, binaryWriter);
        writeArray(this.idDeltas, binaryWriter);
        writeArray(this.idRangeOffsets, binaryWriter);
        writeArray(this.glyphIdArray, binaryWriter);
    }

    @Override
    public int getGlyphIndex(char c) {
        for (int i = 0; i < this.segCount; i++) {
            // Segments are taken in endCodes order, and the first whose end is at or above c
            // decides. If c lies below that segment's start, c falls in a gap and maps to 0.
            if (c <= this.endCodes[i] && this.startCodes[i] <= c) {
                if (this.idRangeOffsets[i] <= 0) {
                    // Delta path: with delta 65533 and c 65, (65533 + 65) % 65536 = 62.
                    return (this.idDeltas[i] + c) % 65536;
                } else {
                    // idRangeOffsets[i] counts bytes from its own slot. Halving it gives entries,
                    // and subtracting the segCount - i slots left in idRangeOffsets turns it into
                    // a glyphIdArray index. For example, segCount 2, i 0, offset 4 and c at the
                    // segment start give 2 + 0 - 2 = 0.
                    int gi = this.idRangeOffsets[i] / 2 + (c - this.startCodes[i]) - (this.segCount - i);
                    // An index outside glyphIdArray returns nothing here, and the scan goes on to
                    // the next segment.
                    if (gi >= 0 && gi < glyphIdArray.length) {
                        // A zero entry stays 0 and does not get the delta added.
                        return glyphIdArray[gi] == 0 ? 0 : (glyphIdArray[gi] + this.idDeltas[i]) % 65536;
                    }
                }
            } else if (c <= this.endCodes[i]) {
                return 0;
            }
        }
        return 0;
    }

    public void loadGlyphCodes(final SortedIntList glyphCodes) {
        int lastIndex = glyphCodes.getCount() - 1;
        // The list must end with code 0xFFFF mapped to glyph 0; otherwise
        // InvalidOperationException2 is thrown.
        if (glyphCodes.getKeyAt(lastIndex) != 0xffff) {
            throw new InvalidOperationException2("Last character is supposed to be the 0xffff (the missing character).");
        }
        if (TypeHelper.<Integer>convert(glyphCodes.getValueAt(lastIndex), int.class).intValue() != 0) {
            throw new InvalidOperationException2("Glyph index for the missing character is expected to be zero.");
        }
        segCount = (glyphCodes.getCount()) & 0xffff;
        // searchRange is twice the largest power of two that is not above segCount. For segCount
        // 5: 2 << floor(log2 5) = 2 << 2 = 8, entrySelector = log2(4) = 2, and rangeShift = 10 - 8
        // = 2.
        searchRange = 2 << TypeHelper.toInt(MathHelper.floor(MathHelper.log(segCount) / MathHelper.log(2.0)), 14);
        entrySelector = TypeHelper.toInt(MathHelper.log(searchRange / 2.0) / MathHelper.log(2.0), 14);
        rangeShift = 2 * segCount - searchRange;

        endCodes = new int[segCount];
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        // Each code becomes its own one-code segment with idRangeOffset 0 and an empty
        // glyphIdArray, so getGlyphIndex always takes the delta path.
        glyphIdArray = new int[0];

        int key;
        int value;
        for (int i = 0; i < glyphCodes.getCount(); i++) {
            key = glyphCodes.getKeyAt(i);
            value = TypeHelper.<Integer>convert(glyphCodes.getValueAt(i), int.class).intValue();
            endCodes[i] = key;
            startCodes[i] = key;
            // value - key makes (idDeltas[i] + key) % 65536 equal value in getGlyphIndex; for
            // example, key 65 and value 3 give delta -62.
            idDeltas[i] = value - key;
        }
    }
}
