package com.belvovio.viewer.internal.c.a.i.internal.fontcmap;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.CmapTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.Glyph;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphCollection;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetric;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.i.internal.binary.SortedIntObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.collections.IntHashtable;

/**
 * Represents a cmap subtable that maps character codes to glyph indices.
 */
public class SegmentMappingSubtable extends CharEncoder {
    private int segCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] idRangeOffsets;
    private int[] glyphIdArray;
    private int language;
    /**
     * Twice the largest power of two not greater than segCount.
     */
    int searchRange;
    /**
     * Log2(searchRange / 2).
     */
    int entrySelector;
    /**
     * 2 * segCount - searchRange.
     */
    int rangeShift;
    private final IntHashtable glyphMap = new IntHashtable();

    /**
     * Initializes a new instance of the <see cref="SegmentMappingSubtable"/> class.
     *
     * @param table the cmap table this subtable belongs to.
     */
    public SegmentMappingSubtable(FontTable table) {
        super(3, 1, table);
    }

    /**
     * Initializes a new instance of the <see cref="SegmentMappingSubtable"/> class.
     *
     * @param platformId the table platform id.
     * @param encodingId the table encoding id.
     * @param table      the cmap table this subtable belongs to.
     */
    public SegmentMappingSubtable(int platformId, int encodingId, FontTable table)

    {
        super(platformId, encodingId, table);
    }

    /**
     * Gets the number of contiguous ranges of character codes (segments).
     *
     * @return the number of segments.
     */
    public int getSegCount() {
        return segCount;
    }


    /**
     * Gets the end character codes for each segment.
     *
     * @return array of end character codes.
     */
    public int[] getEndCodes() {
        return endCodes;
    }


    /**
     * Gets the start character codes for each segment.
     *
     * @return array of start character codes.
     */
    public int[] getStartCodes() {
        return startCodes;
    }

    @Override
    public void applyStyle(BinaryReader reader) {
        int length = reader.readSwappedInt();
        language = reader.readSwappedInt();
        segCount = reader.readSwappedInt() / 2;
        searchRange = reader.readSwappedInt();
        entrySelector = reader.readSwappedInt();
        rangeShift = reader.readSwappedInt();

        endCodes = new int[segCount];
        for (int i = 0; i < endCodes.length; i++) {
            endCodes[i] = (reader.readSwappedInt());
        }

        reader.readSwappedInt();

        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        for (int i = 0; i < startCodes.length; i++) {
            startCodes[i] = (reader.readSwappedInt());
        }

        for (int i = 0; i < idDeltas.length; i++) {
            idDeltas[i] = (reader.readSwappedInt());
        }

        for (int i = 0; i < idRangeOffsets.length; i++) {
            idRangeOffsets[i] = (reader.readSwappedInt());
        }

        int glyphIdCount = (length - (8 * segCount + 16)) / 2;
        glyphIdArray = new int[glyphIdCount];
        for (int i = 0; i < glyphIdCount; i++) {
            glyphIdArray[i] = (reader.readSwappedInt());
        }

        super.applyStyle(reader);
    }

    @Override
    void setSize(int index, int size) {
        if (!glyphMap.containsKey(index)) {
            glyphMap.put(index, size);
        }
    }

    @Override
    public GlyphCollection openReader(HorizontalMetrics hmtx) {
        GlyphCollection glyphEncoder = new GlyphCollection(((CmapTable) this.getContext()).isSymbol());
        for (int seg = 0; seg < segCount; seg++) {
            int startCode = startCodes[seg];
            int endCode = (int) endCodes[seg];

            for (int ch = startCode; ch <= endCode; ch++) {
                int gid = 0;
                if (ch < 65535) {
                    gid = getCharWidth((char) ch);
                }
                HorizontalMetric metric = hmtx.getMetric(gid);
                Glyph encoding =
                        new Glyph((char) ch, gid, metric.getAdvanceWidth(), metric.getLeftSideBearing());
                glyphEncoder.addGlyph(encoding);
                if (encoding.getRefCount() == 0) {
                    glyphEncoder.setDefaultGlyph(encoding);
                }
            }
        }

        return glyphEncoder;
    }

    @Override
    public void applyLayout(BinaryWriter writer) {
        final int header2Length = 16 + segCount * 8 + glyphIdArray.length * 2;

        writer.writeShort(4); // format
        writer.writeShort(header2Length);
        writer.writeShort(language);
        writer.writeShort(2 * segCount);
        writer.writeShort(searchRange);
        writer.writeShort(entrySelector);
        writer.writeShort(rangeShift);
        writeArray(endCodes, writer);
        writer.writeShort(0);
        writeArray(startCodes, writer);
        writeArray(idDeltas, writer);
        writeArray(idRangeOffsets, writer);
        writeArray(glyphIdArray, writer);
    }

    private static void writeArray(int[] array, BinaryWriter writer) {
        for (int c : array) {
            writer.writeShort(c);
        }
    }

    @Override
    public int getCharWidth(char code) {
        for (int i = 0; i < segCount; i++) {
            if (code <= endCodes[i] && startCodes[i] <= code) {
                if (idRangeOffsets[i] <= 0) {
                    int gid = (code + idDeltas[i]) % 65536;
                    return gid;
                } else {
                    // idRangeOffset (i) / 2 gets to startCode (i) in glyphIdArray.
                    int gi1 =
                            idRangeOffsets[i] / 2 + (code - startCodes[i]) -
                                    (segCount - i);
                    // don't index above glyphIdArray, index keeps going past the end of it
                    // into other things, accessing invalid memory
                    if (gi1 < glyphIdArray.length) {
                        // if ==0 then .notdef, not needed to add missing glyph
                        int gid = glyphIdArray[gi1] == 0 ? 0 : (glyphIdArray[gi1] + idDeltas[i]) % 65536;
                        return gid;
                    }
                }
            } else if (code <= endCodes[i]) {
                return 0;
            }
        }

        return 0;
    }

    /// <summary>
    /// Loads character to glyph index mappings from the specified sorted list.  This allows to create a cmap subtable from the list of character codes.
    /// </summary>
    /// <param name="sortedIndexes">A list with character to glyph index mappings. The keys must be sorted in the ascending order.</param>
    public void load(SortedIntObjectList sortedIndexes) {
        // key is charcode, value is glyph index
        int elements = sortedIndexes.size();
        int lastIndex = elements - 1;

        if (sortedIndexes.getKeyAt(lastIndex) != 0xFFFF) {
            throw new InvalidOperationException("Last character is supposed to be the 0xffff (the missing character).");
        }

        if (TypeHelper.convert(sortedIndexes.getValueAt(lastIndex), int.class).intValue() != 0) {
            throw new InvalidOperationException("Glyph index for the missing character is expected to be zero.");
        }
        segCount = elements & 0xFFFF;
        searchRange = 2 << TypeHelper.toInt(MathHelper.Floor(MathHelper.Log((double) segCount) / MathHelper.Log(2.0)));
        entrySelector = TypeHelper.toInt(MathHelper.Log(searchRange / 2.0) / MathHelper.Log(2.0));
        rangeShift = 2 * segCount - searchRange;

        endCodes = new int[segCount];
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        glyphIdArray = ColorConstants.EMPTY_INT_ARRAY;

        for (int i = 0; i < elements; i++) {
            int code = sortedIndexes.getKeyAt(i);
            int glyph = TypeHelper.convert(sortedIndexes.getValueAt(i), int.class).intValue();

            endCodes[i] = code;
            startCodes[i] = code;
            idDeltas[i] = glyph - code;
        }
    }
}
