/*
 * Holds a segment-based character-to-glyph mapping that writeTo serialises as a format 4 subtable.
 * It is filled either by readFrom from binary data or by initializeFrom from a key-to-glyph map,
 * and both paths set the same parallel per-segment arrays: endCodes, startCodes, idDeltas and
 * idRangeOffsets. glyphIdArray holds the extra glyph words that readFrom reads after those arrays.
 * getGlyphIndex walks the segments for one character. createGlyphCollection calls it for every
 * code in every segment and pairs each result with horizontal metrics. writeTo emits the arrays in
 * the same order that readFrom consumes them.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.cmap;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.ArcSegment2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.conversion.DrawingSettings;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.font3.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.HorizontalMetrics;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.font3.ImageStreamAdapter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.font3.ShapeStyle3;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.io.DataReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.io.DataWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.io.IndexMap;

public class FontSource2 extends PathBatch {
    /**
     * Number of segments. The stored word is twice this value, so readFrom halves it and writeTo
     * doubles it.
     */
    private int segmentCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    /**
     * Words that follow the segment arrays. A segment with a positive idRangeOffset indexes into
     * this array instead of adding its delta to the character directly.
     */
    private int[] glyphIdArray;
    private int[] idRangeOffsets;
    private int language;
    /**
     * Binary-search helper fields. readFrom copies them as stored, and initializeFrom recomputes
     * them from the segment count.
     */
    public int searchRange;
    public int entrySelector;
    public int rangeShift;

    /**
     * Filled only by addMapping; no other method here reads it.
     */
    private final ArcSegment2 map = new ArcSegment2();

    /**
     * Initializes a new instance of the {@link FontSource2} class.
     */
    public FontSource2(FontTable fontTable) {
        super(3, 1, fontTable);
    }

    public FontSource2(int platformId, int encodingId, FontTable fontTable) {
        super(platformId, encodingId, fontTable);
    }

    public final int getSegmentCount() {
        return this.segmentCount;
    }

    public final int[] getEndCodes() {
        return this.endCodes;
    }

    public final int[] getStartCodes() {
        return this.startCodes;
    }

    @Override
    public void readFrom(DataReader reader) {
        // Byte size of the whole subtable, used below to work out how many glyph id words remain
        // after the segment arrays.
        int length = reader.readUInt16();
        this.language = reader.readUInt16() & 0xffff;
        this.segmentCount = (reader.readUInt16() & 0xffff) / 2 & 0xffff;
        this.searchRange = reader.readUInt16() & 0xffff;
        this.entrySelector = reader.readUInt16() & 0xffff;
        this.rangeShift = reader.readUInt16() & 0xffff;

        this.endCodes = new int[this.segmentCount];
        for (int i = 0; i < this.endCodes.length; i++) {
            this.endCodes[i] = (int) (reader.readUInt16() & 0xffff);
        }

        // Skips the padding word between endCodes and startCodes; writeTo puts a zero back in this
        // place.
        reader.readUInt16();

        this.startCodes = new int[this.segmentCount];
        this.idDeltas = new int[this.segmentCount];
        this.idRangeOffsets = new int[this.segmentCount];

        for (int i = 0; i < this.startCodes.length; i++) {
            this.startCodes[i] = (int) (reader.readUInt16() & 0xffffl);
        }

        // Deltas are kept as unsigned 16-bit values, so -29 is stored as 0xFFE3, and getGlyphIndex
        // relies on its modulo 0x10000 to wrap the sum back.
        for (int i = 0; i < this.idDeltas.length; i++) {
            this.idDeltas[i] = (int) (reader.readUInt16() & 0xffffl);
        }

        for (int i = 0; i < this.idRangeOffsets.length; i++) {
            this.idRangeOffsets[i] = (int) (reader.readUInt16() & 0xffffl);
        }

        // The words left after the header and the four segment arrays form the glyph id array.
        int count = Math.max(0, (int) ((length & 0xffffl) - (8 * this.segmentCount + 16)) / 2);

        // The subtraction removes 16 header bytes plus 8 bytes per segment. For length 48 and 2
        // segments, 16 bytes are left, so 8 words are read; a length smaller than the fixed part
        // gives an empty array.
        this.glyphIdArray = new int[count];
        for (int i = 0; i < count; i++) {
            this.glyphIdArray[i] = (int) (reader.readUInt16() & 0xffffl);
        }

        // The base implementation shown does nothing, so the reader is left positioned after the
        // glyph id words.
        super.readFrom(reader);
    }

    @Override
    public void addMapping(int key, int value) {
        // The first value added for a key wins; later mappings for the same key are ignored.
        if (!this.map.containsKey(key)) {
            this.map.put(key, value);
        }
    }

    @Override
    public ShapeStyle3 createGlyphCollection(HorizontalMetrics metrics) {
        ShapeStyle3 shapes = new ShapeStyle3(((CmapTable) this.getFontTable()).hasSymbolSubtable());
        for (int segment = 0; segment < this.segmentCount; segment++) {
            // Codes run inclusively from each segment's start to its end, so a segment whose start
            // is above its end contributes nothing.
            for (int code = this.startCodes[segment]; code <= this.endCodes[segment]; code++) {
                int glyphIndex;
                // Code 0xffff gets glyph 0 without a lookup. It is also the largest char value, so
                // the cast below loses nothing.
                if (code < 0xffffl) {
                    glyphIndex = this.getGlyphIndex((char) code);
                } else {
                    glyphIndex = 0;
                }

                // The metric is copied, and its offset is narrowed to 16 bits before being stored
                // in the glyph entry.
                ContainerElement metric = metrics.getMetric(glyphIndex).copy();
                ImageStreamAdapter glyph = new ImageStreamAdapter((char) code, glyphIndex, metric.offset & 0xffff,
                        metric.padding);

                shapes.add(glyph);
                // Glyphs with priority 0 are also recorded in the collection's separate priority
                // list.
                if (glyph.getPriority() == 0) {
                    shapes.addPriority(glyph);
                }
            }
        }

        return shapes;
    }

    @Override
    public void writeTo(DataWriter writer) {
        writer.writeUInt16(4);
        // 16 fixed bytes plus 8 per segment plus 2 per glyph id word; 2 segments and no glyph
        // words give 32.
        writer.writeUInt16(16 + this.getSegmentCount() * 8 + this.glyphIdArray.length * 2);
        writer.writeUInt16(this.language);
        writer.writeUInt16(this.getSegmentCount() * 2);
        writer.writeUInt16(this.searchRange);
        writer.writeUInt16(this.entrySelector);
        writer.writeUInt16(this.rangeShift);
        FontSource2.writeArray(this.endCodes, writer);
        // Zero padding word that readFrom skips between endCodes and startCodes.
        writer.writeUInt16(0);
        FontSource2.writeArray(this.startCodes, writer);
        FontSource2.writeArray(this.idDeltas, writer);
        FontSource2.writeArray(this.idRangeOffsets, writer);
        FontSource2.writeArray(this.glyphIdArray, writer);
    }

    private static void writeArray(int[] values, DataWriter writer) {
        for (int val : values) {
            writer.writeUInt16(val);
        }
    }

    @Override
    public int getGlyphIndex(char c) {
        // Segments are scanned linearly and must be in ascending end-code order for the gap check
        // below to hold.
        for (int segment = 0; segment < this.segmentCount; segment++) {
            if (c <= this.endCodes[segment] && this.startCodes[segment] <= (int) c) {
                // With a zero offset the glyph is the character plus the delta, mod 0x10000. For c
                // 0x41 and a stored delta of 0xFFE3, the sum 0x10024 wraps to 0x24.
                if (this.idRangeOffsets[segment] <= 0) {
                    return (int) ((c + this.idDeltas[segment]) % 0x10000);
                }

                // The offset counts bytes from this segment's slot in idRangeOffsets. Halving it
                // and subtracting the slots left in that array (segmentCount - segment) turns it
                // into an index into glyphIdArray.
                int index = this.idRangeOffsets[segment] / 2 + (c - this.startCodes[segment])
                        - (this.segmentCount - segment);
                // An out-of-range index does not return here; the scan moves on to later segments.
                if (index >= 0 && index < this.glyphIdArray.length) {
                    // A zero glyph word stays 0; any other word also gets the segment's delta
                    // added.
                    return this.glyphIdArray[index] == 0 ? 0 : (this.glyphIdArray[index] + this.idDeltas[segment]) % 0x10000;
                }
            } else if (c <= this.endCodes[segment]) {
                return 0;
            }
        }

        return 0;
    }

    public final void initializeFrom(IndexMap keys) {
        // keys is expected to be non-empty and to end with key 0xffff mapped to glyph 0; otherwise
        // an InvalidOperationException is thrown.
        int last = keys.size() - 1;
        if (keys.getKey(last) != 0xffff) {
            throw new InvalidOperationException("Last character is supposed to be the 0xffff (the missing character).");
        }
        
        if (DrawingSettings.convert(keys.getValue(last), int.class).intValue() != 0) {
            throw new InvalidOperationException("Glyph index for the missing character is expected to be zero.");
        }

        // Each key becomes its own one-character segment, so the key order becomes the segment
        // order and should be ascending for getGlyphIndex.
        this.segmentCount = keys.size() & 0xffff;
        // Twice the largest power of two not above segmentCount: for 5 segments, floor(log2 5) is
        // 2, and 2 << 2 gives 8.
        this.searchRange = (int) (2 << DrawingSettings.toInt(MathHelper.floor(MathHelper.log(this.segmentCount) / MathHelper.log(2.0))));
        // log2(searchRange / 2), which is 2 when searchRange is 8.
        this.entrySelector = DrawingSettings.toInt(MathHelper.log(this.searchRange / 2.0) / MathHelper.log(2.0));
        // The remainder of 2 * segmentCount: 10 - 8 = 2 for 5 segments.
        this.rangeShift = (int) ((2 * this.segmentCount) - this.searchRange);
        this.endCodes = new int[this.segmentCount];
        this.startCodes = new int[this.segmentCount];
        this.idDeltas = new int[this.segmentCount];
        this.idRangeOffsets = new int[this.segmentCount];
        // No segment uses a range offset, so the glyph id array stays empty and lookups rely on
        // the deltas alone.
        this.glyphIdArray = new int[0];

        int count = keys.size();

        for (int index = 0; index < count; index++) {
            int key = keys.getKey(index);
            int value = DrawingSettings.convert(keys.getValue(index), int.class).intValue();

            this.endCodes[index] = key;
            this.startCodes[index] = key;
            // Glyph minus key: key 0x41 mapped to glyph 36 stores -29, and getGlyphIndex recovers
            // 36 as (0x41 - 29) % 0x10000.
            this.idDeltas[index] = value - key;
        }
    }
}
