/*
 * Resolves character codes to glyph ids through a two-level table. The first byte of a code picks
 * a segment through 256 subheader keys, and the second byte is looked up inside that segment's
 * range of a shared glyph id array. readTable must run first, because it builds the keys, the
 * segments and the array, and every lookup subtracts the array's start, baseOffset. getGlyphIndex
 * can first convert the character to Big5 bytes through the base class, and buildCharMap runs
 * every 16-bit code through it to collect mapped glyphs with their metrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.EncodingRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphMap;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.HorizontalMetrics;

public class Format4Subtable extends CmapSubtable {
    private Segment[] segments;
    /**
     * Indexed by the first byte of a code. Each value divided by 8 gives the segment index, and a
     * result of 0 sends the code to segment 0.
     */
    private int[] subHeaderKeys = new int[256];
    /**
     * Holds the glyph ids for all segments as one contiguous run, from baseOffset to the furthest
     * segment end, with two stream bytes per entry.
     */
    private int[] glyphIdArray;
    // Stream position of the first glyph id read into glyphIdArray
    private long baseOffset;

    public Format4Subtable(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    /**
     * Describes one subheader. Codes firstCode to firstCode + entryCount - 1 map to glyph ids that
     * start idRangeOffset bytes past glyphOffset, and idDelta is added to each nonzero id.
     * Equality compares all five fields, and copy and both clone methods return a new Segment.
     */
    private static class Segment extends CloneableBase {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long glyphOffset;

        public Segment() {}

        public static boolean sameAs(Segment a, Segment b) {
            return a.equals(b);
        }

        public void copyTo(Segment other) {
            other.firstCode = this.firstCode;
            other.entryCount = this.entryCount;
            other.idDelta = this.idDelta;
            other.idRangeOffset = this.idRangeOffset;
            other.glyphOffset = this.glyphOffset;
        }

        public Segment copy() {
            Segment otherSegment = new Segment();
            copyTo(otherSegment);
            return otherSegment;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean fieldsEqual(Segment other) {
            return other.firstCode == this.firstCode &&
                other.entryCount == this.entryCount &&
                other.idDelta == this.idDelta &&
                other.idRangeOffset == this.idRangeOffset &&
                other.glyphOffset == this.glyphOffset;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Segment)) {
                return false;
            }
            return fieldsEqual((Segment)obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((Segment)o);
        }
    }

    static {
        // Registers a factory for Segment with TypeHelper, because readTable creates its segment
        // array through TypeHelper.getType(Segment.class).
        TypeHelper.register(Segment.class, new ObjectFactory() {
                @Override
                public Object createObject() {
                    return create();
                }

                public Segment create() {
                    return new Segment();
                }
            });
    }

    @Override
    public void readTable(BinaryReader reader) {
        reader.readUInt();
        reader.readUInt();
        // Only the keys matter here, so a repeated value is stored once and the map size becomes
        // the segment count.
        IDictionary distinctValues = new Dictionary<>();
        for (int ii = 0; ii < 256; ii++) {
            subHeaderKeys[ii] = reader.readUInt() & 0xffff;
            if (!distinctValues.containsKey(subHeaderKeys[ii])) {
                distinctValues.addItem(subHeaderKeys[ii], null);
            }
        }
        segments = (Segment[])ArrayUtil.toJavaArray(ArrayUtil.newArray(TypeHelper.getType(Segment.class), distinctValues.size()));
        // Starts at the last byte of the stream, so any segment start found below replaces it as
        // the minimum.
        baseOffset = reader.getBaseStream().getLength() - 1;

        long endOffset = 0;
        for (int ii = 0; ii < segments.length; ii++) {
            segments[ii] = new Segment();
            segments[ii].firstCode = reader.readUInt();
            segments[ii].entryCount = reader.readUInt();
            segments[ii].idDelta = reader.readShort();
            segments[ii].idRangeOffset = reader.readUInt();
            // Two bytes back from the position after idRangeOffset, which is the point that
            // idRangeOffset is counted from.
            segments[ii].glyphOffset = reader.getBaseStream().getPosition() - 2;

            // Example: glyphOffset 100, idRangeOffset 20 and entryCount 3 give a start of 120 and
            // an end of 126, which holds three two-byte ids.
            long startOffset = segments[ii].glyphOffset + (segments[ii].idRangeOffset & 0xffff);
            long segmentEnd = segments[ii].glyphOffset +
                (segments[ii].idRangeOffset & 0xffff) + ((segments[ii].entryCount & 0xffff) * 2);
            // Across all segments, baseOffset keeps the lowest start and endOffset the highest
            // end, so a single array covers every range.
            if (startOffset < baseOffset) {
                baseOffset = startOffset;
            }
            if (segmentEnd > endOffset) {
                endOffset = segmentEnd;
            }
        }

        glyphIdArray = new int[(int)((endOffset - baseOffset) / 2)];
        // The reader jumps back to the lowest start, so afterwards the stream sits after the last
        // glyph id rather than after the segment headers.
        reader.getBaseStream().seek(baseOffset, 0);
        for (long ii = 0; ii < glyphIdArray.length; ii++) {
            glyphIdArray[(int)ii] = reader.readUInt();
        }
        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char input) {
        byte[] bytes = BitConverter2.getBytes((short)input);

        // For platform 3, encoding 4 the raw two bytes are replaced by the Big5 form, which can be
        // a single byte.
        if (needsCharsetConversion()) {
            bytes = encodeChar(input);
        }

        byte firstByte = bytes[0];
        byte secondByte = firstByte;
        int segmentIndex = 0;

        // A single-byte result always uses segment 0, with that byte as the code inside it.
        if (bytes.length > 1) {
            // Example: if the key for first byte 0x81 is 8, the code uses segments[1] and its
            // second byte.
            segmentIndex = (int)(subHeaderKeys[firstByte & 0xff] / 8);
            // Segment 0 serves single-byte codes, so the first byte itself is the code.
            if (segmentIndex == 0) {
                secondByte = firstByte;
            } else {
                secondByte = bytes[1];
            }
        } else {
            segmentIndex = 0;
            secondByte = firstByte;
        }

        // copy() only takes a snapshot to read from; the stored segment is not changed.
        Segment targetSegment = segments[segmentIndex].copy();

        // Codes outside the segment's range map to glyph 0.
        if ((targetSegment.firstCode & 0xffff) <= (secondByte & 0xff) &&
            (secondByte & 0xff) < ((targetSegment.firstCode & 0xffff) + (targetSegment.entryCount & 0xffff))) {
            // Adds the segment's starting position in the shared array to the code's offset inside
            // the segment.
            int arrayIndex = (int)(((targetSegment.glyphOffset + (targetSegment.idRangeOffset & 0xffff) - baseOffset) / 2) +
                                   ((secondByte & 0xff) - (targetSegment.firstCode & 0xffff)));
            int glyphIndex = glyphIdArray[arrayIndex] & 0xffff;
            if (glyphIndex != 0) {
                // Glyph 0 stays 0 and gets no delta. Other ids wrap to 16 bits: id 65530 with
                // idDelta 10 gives 65540 % 65536 = 4.
                glyphIndex = (glyphIndex + (int)targetSegment.idDelta) % 65536;
            }
            return glyphIndex;
        }
        return 0;
    }

    @Override
    public GlyphMap buildCharMap(HorizontalMetrics horizontalMetrics) {
        GlyphMap map = new GlyphMap(((CmapTable)getOwner()).hasSymbolSubtable());

        // A char can never exceed 65535, so this condition is always true. The break below is the
        // only exit, and it runs after 65535 is processed so the counter does not wrap to 0.
        for (char firstIndex = 0; firstIndex <= 65535; firstIndex++) {
            int gid = getGlyphIndex(firstIndex);
            // A result of zero means the code is unmapped, so it is skipped.
            if (gid > 0) {
                EncodingRecord m = horizontalMetrics.getMetric(gid).copy();
                Glyph g = new Glyph(firstIndex, gid, m.index & 0xffff, m.encodingId);
                map.addGlyph(g);
                if (g.getGlyphIndex() == 0) {
                    map.setDefaultGlyph(g);
                }
            }

            if (firstIndex >= 65535) {
                break;
            }
        }

        return map;
    }
}
