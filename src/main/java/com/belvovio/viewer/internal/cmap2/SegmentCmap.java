/*
 * Parses a subtable of segments and maps character codes to glyph IDs through it. read fills
 * parallel arrays of segment end codes, start codes, idDeltas and idRangeOffsets, followed by the
 * glyph ID array that takes up the rest of the stated length. getGlyphIndex scans the segments in
 * order and either adds the segment's delta to the code or reads the glyph array first. buildCmap
 * walks every code of every segment through getGlyphIndex and adds metrics from the hmtx table.
 */
package com.belvovio.viewer.internal.cmap2;

import com.belvovio.viewer.internal.core.shared.text.engine.fontio.FontDataReader;
import com.belvovio.viewer.internal.font.table.CmapTable;
import com.belvovio.viewer.internal.font.table.FontTable;
import com.belvovio.viewer.internal.font.table.GlyphInfo;
import com.belvovio.viewer.internal.font.table.GlyphMap;
import com.belvovio.viewer.internal.font.table.HorMetric;
import com.belvovio.viewer.internal.font.table.HorMetricsTable;
import com.belvovio.viewer.internal.core.shared.text.engine.util.ConditionalOperand;

public class SegmentCmap extends CmapSubtable
{
    private int segmentCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    public int searchRange;
    public int entrySelector;
    public int rangeShift;
    private ConditionalOperand helper;
    
    public SegmentCmap(int platformId, int encodingId, FontTable encoding) {
        super(platformId, encodingId, encoding);
        this.helper = new ConditionalOperand();
    }
    
    @Override
    public void read(final FontDataReader reader) {
        final int length = reader.readUInt16();
        this.language = reader.readUInt16() & 0xFFFF;
        // The stored field is twice the segment count, so it is halved here.
        this.segmentCount = (reader.readUInt16() & 0xFFFF) / 2 & 0xFFFF;
        this.searchRange = (reader.readUInt16() & 0xFFFF);
        this.entrySelector = (reader.readUInt16() & 0xFFFF);
        this.rangeShift = (reader.readUInt16() & 0xFFFF);
        this.endCodes = new int[this.segmentCount];
        for (int i = 0; i < this.endCodes.length; ++i) {
            this.endCodes[i] = (reader.readUInt16() & 0xFFFF);
        }
        // Skips the 16-bit pad between the end codes and the start codes.
        reader.readUInt16();
        this.startCodes = new int[this.segmentCount];
        this.idDeltas = new int[this.segmentCount];
        this.idRangeOffsets = new int[this.segmentCount];
        for (int i = 0; i < this.startCodes.length; ++i) {
            this.startCodes[i] = (reader.readUInt16() & 0xFFFF);
        }
        for (int i = 0; i < this.idDeltas.length; ++i) {
            this.idDeltas[i] = (reader.readUInt16() & 0xFFFF);
        }
        for (int i = 0; i < this.idRangeOffsets.length; ++i) {
            this.idRangeOffsets[i] = (reader.readUInt16() & 0xFFFF);
        }
        // 16 bytes cover the fixed header words and the pad, and each segment takes 8 bytes across
        // the four arrays; the rest is the glyph ID array. Example: length 64 with 4 segments
        // leaves 64 - 48 = 16 bytes, or 8 entries.
        final int rem = (length & 0xFFFF) - (this.segmentCount * 8 + 16);
        // A length too small to reach past the segment arrays leaves an empty glyph array rather
        // than a negative size.
        final int glyphIdArrayLength = Math.max(rem / 2, 0);
        this.glyphIdArray = new int[glyphIdArrayLength];
        for (int i = 0; i < glyphIdArrayLength; ++i) {
            this.glyphIdArray[i] = (reader.readUInt16() & 0xFFFF);
        }
        super.read(reader);
    }
    
    @Override
    public GlyphMap buildCmap(final HorMetricsTable hmtxTable) {
        int glyphId = 0;
        final GlyphMap cmap = new GlyphMap(((CmapTable)this.getEncoding()).hasSymbolSubtable());
        for (int i = 0; i < this.segmentCount; ++i) {
            // The int counter lets an end code of 0xFFFF close the loop without wrapping.
            for (int code = this.startCodes[i]; code <= this.endCodes[i]; ++code) {
                // Code 0xFFFF is given glyph 0 without a lookup.
                glyphId = ((code < 65535) ? this.getGlyphIndex((char)code) : 0);
                final HorMetric metric = hmtxTable.getMetric(glyphId).duplicate();
                // Unlike the other subtables, unmapped codes are added too, with glyph 0 and the
                // metrics of glyph 0.
                final GlyphInfo info = new GlyphInfo((char)code, glyphId, metric.advanceWidth & 0xFFFF, metric.leftSideBearing);
                cmap.addGlyph(info);
                if (info.getWidth() == 0) {
                    cmap.setFallback(info);
                }
            }
        }
        return cmap;
    }
    
    @Override
    public int getGlyphIndex(final char charCode) {
        for (int i = 0; i < this.segmentCount; ++i) {
            // Within range of segment i: map the code here.
            if (charCode <= this.endCodes[i] && this.startCodes[i] <= charCode) {
                if (this.idRangeOffsets[i] <= 0) {
                    // A zero offset maps the code straight through the delta. Example: code 0x41
                    // with idDelta 65507 gives (65 + 65507) % 65536 = 36.
                    return (charCode + this.idDeltas[i]) % 65536;
                }
                // idRangeOffset counts in bytes from segment i's own entry in the offset array, so
                // subtracting the segCount - i entries from there to the array's end turns it into
                // a glyph array index. Example: 4 segments, i = 1, offset 8 and the code 2 past
                // the start give 4 + 2 - 3 = 3.
                final int glyphIndex = this.idRangeOffsets[i] / 2 + (charCode - this.startCodes[i]) - (this.segmentCount - i);
                if (glyphIndex < this.glyphIdArray.length) {
                    return this.glyphIdArray[glyphIndex] == 0 ? 0 : (this.glyphIdArray[glyphIndex] + this.idDeltas[i]) % 65536;
                }
                // An index past the glyph array moves the scan on to later segments.
                continue;
            }
            else {
                // Segments are taken in ascending end-code order, so a code below this segment's
                // start but not past its end falls in a gap and maps to 0.
                if (charCode <= this.endCodes[i]) {
                    return 0;
                }
                continue;
            }
        }
        return 0;
    }
}
