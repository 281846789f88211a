/*
 * Reads, queries, builds and writes a segment-based cmap subtable. Each segment maps a range of
 * character codes either by adding a delta to the code or by indexing a shared glyph id array.
 * read and write use the same layout: seven header words, end codes, a reserved word, start codes,
 * deltas, range offsets and glyph ids. readSegments builds the segments from an XrefTable, so
 * write can emit them. getGlyphIndex relies on segments sorted by end code, because the first
 * segment whose end reaches the code decides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.GlyphCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.HorizontalMetric;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.HorizontalMetricsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.XrefTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;

public class SegmentCmapSubtable extends CmapSubtable {

    private int segmentCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    int searchRange;  //  word
    int entrySelector;  //  word
    int rangeShift;  //  word

    /**
     * recordGlyph keeps only the first glyph index seen for each code; later indexes for the same
     * code are ignored.
     */
    private final Dictionary2 recordedGlyphs;

    public SegmentCmapSubtable(FontWriter fontWriter) {
        // Defaults to platform 3, encoding 1.
        this(3, 1, fontWriter);
    }

    public SegmentCmapSubtable(int platformId, int specificId, FontWriter fontWriter) {
        super(platformId, specificId, fontWriter);
        this.recordedGlyphs = new Dictionary2();
    }

    public int getSegmentCount() {
        return this.segmentCount;
    }

    public int[] getEndCodes() {
        return this.endCodes;
    }

    public int[] getStartCodes() {
        return this.startCodes;
    }

    @Override
    public void read(BinaryReader reader) {
        int length = reader.readUInt16();
        this.language = reader.readUInt16();
        // The stored value is twice the segment count.
        segmentCount = reader.readUInt16() / 2;
        searchRange = reader.readUInt16();
        entrySelector = reader.readUInt16();
        rangeShift =  reader.readUInt16();

        this.endCodes = new int[segmentCount];

        for (int i = 0; i < endCodes.length; i++) {
             endCodes[i] = reader.readUInt16();
        }

        // Skips the reserved word that separates the end codes from the start codes.
        reader.readUInt16();

        this.startCodes = new int[segmentCount];
        this.idDeltas = new int[segmentCount];
        this.idRangeOffsets = new int[segmentCount];

        for (int i = 0; i < startCodes.length; i++) {
             startCodes[i] = reader.readUInt16();
        }

        for (int i = 0; i < idDeltas.length; i++) {
             idDeltas[i] = (int) (reader.readUInt16());
        }

        for (int i = 0; i < idRangeOffsets.length; i++) {
             idRangeOffsets[i] = reader.readUInt16();
        }

        // The glyph id array fills the rest of the subtable after the header and the four segment arrays.
        int glyphIdCount = (length - (8 * segmentCount + 16)) / 2;
        this.glyphIdArray = new int[glyphIdCount];

        for (int i = 0; i < glyphIdCount; i++) {
             glyphIdArray[i] = reader.readUInt16();
        }

        super.read(reader);
    }

    @Override
    void recordGlyph(int unicode, int glyphIndex) {
        if (!recordedGlyphs.containsKey(unicode)) {
             recordedGlyphs.put(unicode, glyphIndex);
        }
    }

    @Override
    public int getGlyphIndex(char c) {
        for (int i = 0; i < segmentCount; i++) {
            // Matching needs startCode <= c <= endCode; a code below the start of the first
            // segment that reaches it falls to the else-if and maps to 0.
            if (c <= endCodes[i] && startCodes[i] <= c) {
                if (idRangeOffsets[i] > 0) {
                    // The range offset is a byte distance from this segment's slot in
                    // idRangeOffsets. Halving it gives words, and subtracting (segmentCount - i)
                    // rebases it to the start of glyphIdArray. For example, 4 segments, i = 1,
                    // offset 8 and c - start = 2 give 4 + 2 - 3 = 3.
                    int glyphIndex = idRangeOffsets[i] / 2 + (c - startCodes[i]) - (segmentCount - i);

                    // An index past the array falls through, so the scan continues with later
                    // segments and may end at 0.
                    if (glyphIndex < glyphIdArray.length)
                        return glyphIdArray[glyphIndex] == 0 ? 0 : (glyphIdArray[glyphIndex] + idDeltas[i]) % 65536;
                } else {
                    // For example, code 0x41 with delta -62 gives 3.
                    return (int) (c + idDeltas[i]) % 65536;
                }
            } else if (c <= endCodes[i]) {
                return 0;
            }
        }

        return 0;
    }

    @Override
    public GlyphCollection buildGlyphMap(HorizontalMetricsTable horizontalMetrics) {
        GlyphCollection glyphs = new GlyphCollection(((CmapTable) getCmapTable()).hasSymbolSubtable());

        for (int i = 0; i < segmentCount; i++) {
            for (int j = startCodes[i]; j <= endCodes[i]; j++) {
                int index;
                // 0xFFFF is forced to glyph 0, so the closing segment never goes through
                // getGlyphIndex.
                if (j < 65535) {
                    index = getGlyphIndex((char) j);
                } else {
                    index = 0;
                }

                HorizontalMetric horizontalMetric = horizontalMetrics.getMetric(index);
                Glyph glyph = new Glyph((char) j, index, horizontalMetric.getAdvanceWidth(), horizontalMetric.getLeftSideBearing());

                glyphs.addGlyph(glyph);

                // Every code mapped to glyph 0 replaces the default in turn, so the last one
                // visited, normally 0xFFFF, stays.
                if (glyph.getGlyphIndex() == 0) {
                    glyphs.setDefaultGlyph(glyph);
                }
            }
        }

        return glyphs;
    }

    @Override
    public void write(BinaryWriter writer) {
        writer.writeShort(4); // format
        // The length counts the same 16 header bytes, plus 8 bytes per segment and 2 per glyph id,
        // matching read.
        writer.writeShort(16 + segmentCount * 8 + glyphIdArray.length * 2); // length
        writer.writeShort(this.language); // language
        writer.writeShort(segmentCount * 2);
        writer.writeShort(this.searchRange);
        writer.writeShort(this.entrySelector);
        writer.writeShort(this.rangeShift);

        writeArray(this.endCodes, writer);
        writer.writeShort(0); // reserved

        writeArray(this.startCodes, writer);
        writeArray(this.idDeltas, writer);
        writeArray(this.idRangeOffsets, writer);
        writeArray(this.glyphIdArray, writer);
    }

    private static void writeArray(int[] array, BinaryWriter writer) {
        for (int value : array) {
            writer.writeShort(value);
        }
    }

    public void readSegments(XrefTable table) {
        int length = table.size();
        int lastIndex = length - 1;

        // The table must end with 0xFFFF mapped to glyph 0, the closing segment lookups rely on;
        // otherwise InvalidOperationException.
        if (table.getCharCode(lastIndex) != 0xFFFF) {
            throw new InvalidOperationException("Last character is supposed to be the 0xffff (the missing character).");
        }

        if (TypeHelper.cast(table.getValue(lastIndex), int.class).intValue() != 0) {
            throw new InvalidOperationException("Glyph index for the missing character is expected to be zero.");
        }

        // Only the low 16 bits of the entry count are kept as the segment count.
        this.segmentCount = length & 65535;
        // For example, 5 segments give log2 of about 2.32, taken as 2, so searchRange is 2 << 2 =
        // 8, entrySelector is log2(4) = 2 and rangeShift is 10 - 8 = 2.
        searchRange = 2 << TypeHelper.toInt(MathUtils.log2(MathUtils.asDouble(this.segmentCount)));
        entrySelector =  TypeHelper.toInt(MathUtils.log2(MathUtils.asDouble(searchRange / 2.0)));
        rangeShift = 2 * this.segmentCount - searchRange;
        this.endCodes = new int[this.segmentCount];
        this.startCodes = new int[this.segmentCount];
        this.idDeltas = new int[this.segmentCount];
        this.idRangeOffsets = new int[this.segmentCount];
        // No glyph id array is needed, since every range offset stays 0 and lookups use only the
        // delta.
        this.glyphIdArray = new int[]{};

        // Every character becomes its own one-code segment mapped through the id delta.
        for (int i = 0; i < length; i++) {
            int charCode = table.getCharCode(i);
            int glyphIndex = TypeHelper.cast(table.getValue(i), int.class).intValue();

            this.endCodes[i] = charCode;
            this.startCodes[i] = charCode;
            // For example, char 0x41 with glyph 3 stores delta -62, and getGlyphIndex returns (65
            // - 62) % 65536 = 3; 0xFFFF with glyph 0 stores -65535 and maps back to 0.
            this.idDeltas[i] = glyphIndex - charCode;
        }
    }
}
