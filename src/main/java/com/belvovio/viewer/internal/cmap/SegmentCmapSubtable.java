/*
 * Maps character codes through segments, each a code range startCode..endCode with a delta and an
 * optional offset into a glyph id array. read fills the segment arrays and the glyph id array from
 * a stream, while initFromCodeList builds one single-code segment per list entry instead.
 * getGlyphIndex, buildCharMap and write all work on whichever of those two filled the arrays, and
 * write emits the fields in the order read consumes them.
 */
package com.belvovio.viewer.internal.cmap;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.core.lib.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMap;
import com.belvovio.viewer.internal.c.a.s.c.c.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.s.c.c.FontTable;
import com.belvovio.viewer.internal.c.a.s.c.c.GlyphRecord;
import com.belvovio.viewer.internal.c.a.s.c.c.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.c.CmapTable;
import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.units.IntMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class SegmentCmapSubtable extends CmapSubtable {

    private int segmentCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int tableLength;

    public int searchRange;
    public int entrySelector;
    public int rangeShift;

    private SortedDictionary2<Integer, Integer> glyphCache = new SortedDictionary2<Integer, Integer>();

    public SegmentCmapSubtable(int platformID, int encodingID, FontTable source) {
        super(platformID, encodingID, source);
    }

    public final int getSegmentCount() {
        return segmentCount;
    }

    public final int[] getEndCodes() {
        return endCodes;
    }

    public final int[] getStartCodes() {
        return startCodes;
    }

    @Override
    public void read(StreamReader2 stream) {
        // subtableLength sizes the glyph id array below. The segment count is stored doubled, so a
        // stored 10 becomes 5 segments.
        int subtableLength = stream.readUInt16();
        tableLength = stream.readUInt16() & 0xffff;
        segmentCount = (stream.readUInt16() & 0xffff) / 2 & 0xffff;
        searchRange = stream.readUInt16() & 0xffff;
        entrySelector = stream.readUInt16() & 0xffff;
        rangeShift = stream.readUInt16() & 0xffff;

        // read end points
        endCodes = new int[segmentCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = stream.readUInt16() & 0xffff;
        }

        //skip reservedPad
        stream.readUInt16();

        // read begin points
        startCodes = new int[segmentCount];
        idDeltas = new int[segmentCount];
        idRangeOffsets = new int[segmentCount];

        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = stream.readUInt16() & 0xffff;
        }
        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = stream.readUInt16() & 0xffff;
        }
        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = stream.readUInt16() & 0xffff;
        }

        // read glyphId array
        int count = ((subtableLength & 0xffff) - (16 + 8 * segmentCount)) / 2;

        // validate data
        if (count < 0) {
            // If the length is smaller than the fixed part, segmentCount entries are read instead
            // of a negative count.
            count = segmentCount;
        }

        glyphIdArray = new int[count];
        for (int i = 0; i < count; i++)	{
            glyphIdArray[i] = stream.readUInt16() & 0xffff;
        }

        super.read(stream);
    }

    @Override
    public GlyphMap buildCharMap(HorizontalMetrics hmtx) {
        GlyphMap table = new GlyphMap(((CmapTable) getSource()).hasSymbolTable());
        for (int seg = 0; seg < segmentCount; ++seg) {
            // Every code of every segment enters the map, including those whose glyph id is 0.
            for (int chcode = startCodes[seg]; chcode <= endCodes[seg]; ++chcode) {
                int gid;
                // Code 0xFFFF is given glyph 0 without consulting its segment.
                if (chcode < 0xffff) {
                    gid = getGlyphIndexForSegment((char) chcode, seg);
                } else {
                    gid = 0;
                }

                GlyphRecord record = hmtx.getMetric(gid).copy();
                Rectangle2 newMap = new Rectangle2((char) chcode, gid, record.index & 0xffff, record.offset);

                table.addGlyph(newMap);

                //set default glyphmap
                if (newMap.getTop() == 0) {
                    table.setDefaultGlyph(newMap);
                }
            }
        }
        return table;
    }

    @Override
    public void write(BinaryWriter writer) {
        // Writes format 4, then a length computed from the current arrays rather than the one
        // read, then tableLength and the doubled segment count.
        writer.writeShort(4);
        writer.writeShort(16 + (getSegmentCount() * 8) + (glyphIdArray.length * 2));
        writer.writeShort(tableLength);
        writer.writeShort(getSegmentCount() * 2);

        writer.writeShort(searchRange);
        writer.writeShort(entrySelector);
        writer.writeShort(rangeShift);

        writeArray(endCodes, writer);
        // The zero pad between end and start codes mirrors the one skipped in read.
        writer.writeShort(0x0);
        writeArray(startCodes, writer);
        writeArray(idDeltas, writer);
        writeArray(idRangeOffsets, writer);
        writeArray(glyphIdArray, writer);
    }

    private static void writeArray(int[] ar, BinaryWriter writer) {
        for (int val : ar) {
            writer.writeShort(val);
        }
    }

    @Override
    public int getGlyphIndex(int code) {
        // The first segment whose end is at or above the code decides the result. If its start
        // also covers the code, the code is mapped; otherwise the code falls in a gap and 0 is
        // returned. This relies on end codes ascending.
        for (int seg = 0; seg < segmentCount; seg++) {
            if (code <= endCodes[seg] && startCodes[seg] <= code) {
                return getGlyphIndexForSegment(code, seg);
            } else if (code <= endCodes[seg]) {
                break;
            }
        }

        return 0;
    }

    private int getGlyphIndexForSegment(int code, int segmentIndex) {
        // idRangeOffset counts from its own slot in the offsets array, and glyphIdArray follows
        // that array, so subtracting (segmentCount - segmentIndex) turns it into a glyph array
        // index. With 4 segments, segment 1, offset 8 and code start+2, the index is 4 + 2 - 3 =
        // 3.
        if (idRangeOffsets[segmentIndex] > 0) {
            int index = (idRangeOffsets[segmentIndex] / 2)
                    + (code - startCodes[segmentIndex])
                    - (segmentCount - segmentIndex);
            // An index past the end of the array falls through to the plain delta formula.
            if (index < glyphIdArray.length) {
                // A zero entry means no glyph; any other entry has the delta added, modulo 65536.
                return glyphIdArray[index] == 0 ? 0 : (glyphIdArray[index] + idDeltas[segmentIndex]) % 65536;
            }
        }
        // Deltas were read unsigned, so a stored 0xFFFF acts as -1 after the wrap: code 0x41 gives
        // 0x10040 % 65536 = 0x40.
        return ((idDeltas[segmentIndex] + code) % 65536);
    }

    public final void initFromCodeList(IntMap codeList) {
        // The list must end with code 0xFFFF mapped to glyph 0. Each entry becomes its own
        // one-code segment.
        int lastIndex = codeList.getCount() - 1;
        if (codeList.getCode(lastIndex) != 0xFFFF) {
            throw new ImageFormatException("Last character is supposed to be the 0xffff (the missing character).");
        }

        if (TypeUtil.cast(codeList.getGlyph(lastIndex), int.class) != 0) {
            throw new ImageFormatException("Glyph index for the missing character is expected to be zero.");
        }

        segmentCount = codeList.getCount() & 0xffff;
        // searchRange is twice the largest power of two not above segmentCount. For 5 segments,
        // floor(log2 5) = 2, so searchRange = 2 << 2 = 8, entrySelector = log2(4) = 2 and
        // rangeShift = 10 - 8 = 2.
        searchRange = 2 << TypeUtil.toInt(MathUtils.floor(MathUtils.log(segmentCount) / MathUtils.log(2.0)), 14);
        entrySelector = TypeUtil.toInt(MathUtils.log(searchRange / 2.0) / MathUtils.log(2.0), 14);
        rangeShift = (2 * segmentCount) - searchRange;
        endCodes = new int[segmentCount];
        startCodes = new int[segmentCount];
        idDeltas = new int[segmentCount];
        idRangeOffsets = new int[segmentCount];
        // With no glyph id array and all range offsets left at 0, every glyph comes from idDeltas.
        glyphIdArray = new int[0];

        for (int i = 0; i < codeList.getCount(); ++i) {
            int code = codeList.getCode(i);
            int gid = TypeUtil.cast(codeList.getGlyph(i), int.class);

            endCodes[i] = code;
            startCodes[i] = code;
            // The delta gid - code makes (delta + code) return gid in getGlyphIndexForSegment;
            // code 0x41 with glyph 3 stores -62.
            idDeltas[i] = gid - code;
        }
    }
}
