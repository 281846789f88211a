/*
 * Parses a character-map subtable in which the first byte of a character selects a segment and the
 * second byte is looked up within it, then maps characters to glyph ids. parse reads 256 segment
 * keys and one segment header per distinct key value. It then reads a single block of glyph ids
 * spanning every segment's range into glyphIdArray, with minOffset recording where that block
 * starts in the stream. mapCharacter turns a segment's stream offsets back into indexes in that
 * block.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class Format4CharMap extends CmapSubtable {
    /**
     * One key per first-byte value 0 to 255; dividing a key by 8 gives a segment index.
     */
    private int[] segmentKeys = new int[256];
    private Segment[] segments;
    private int[] glyphIdArray;
    private long minOffset;

    public Format4CharMap(int platformId, int encodingId, GlyphTable g) {
        super(platformId, encodingId, g);
    }

    static {
        // Registers a supplier of new empty Segment objects for the Segment type with TypeUtil.
        TypeUtil.register(Format4CharMap.Segment.class, new ValueSupplier() {
            @Override
            public Object produce() {
                return copy();
            }

            public Format4CharMap.Segment copy() {
                return new Format4CharMap.Segment();
            }
        });
    }

    @Override
    public void parse(FontStreamReader sr) {
        sr.readUnsignedShort();
        sr.readUnsignedShort();

        // Only the key set is used, to count distinct key values, and that count sets the number
        // of segments; for example, 256 keys holding three distinct values give 3 segments.
        Dictionary2<Integer, Integer> uniqKeys = new Dictionary2<Integer, Integer>();

        for (int i = 0; i < 256; i++) {
            this.segmentKeys[i] = sr.readUnsignedShort() & 0xFFFF;
            uniqKeys.set_Item(this.segmentKeys[i], 0);
        }

        this.segments = (Segment[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(Segment.class), uniqKeys.size()));

        // minOffset starts at the last byte of the stream so that any segment start is lower, and
        // maxBound starts at 0.
        this.minOffset = sr.getLength() - 1;
        long maxBound = 0L;

        for (int i = 0; i < this.segments.length; i++) {
            this.segments[i] = new Segment();
            this.segments[i].startCode = sr.readUnsignedShort();
            this.segments[i].glyphCount = sr.readUnsignedShort();
            this.segments[i].idDelta = sr.readSignedShort();
            this.segments[i].idRangeOffset = sr.readUnsignedShort();
            // The reader has just passed idRangeOffset, so position minus 2 is where that field
            // begins.
            this.segments[i].offsetBase = sr.getPosition() - 2;

            // Offsets are relative to the position of idRangeOffset itself. At position 100 with
            // idRangeOffset 20 and glyphCount 5, the ids span bytes 120 up to 130.
            long offset = this.segments[i].offsetBase + (this.segments[i].idRangeOffset & 0xFFFF);
            long bound = this.segments[i].offsetBase + (this.segments[i].idRangeOffset & 0xFFFF) + (this.segments[i].glyphCount & 0xFFFF) * 2;
            if (offset < this.minOffset) {
                this.minOffset = offset;
            }
            if (bound > maxBound) {
                maxBound = bound;
            }
        }

        // One entry per 16-bit id between the lowest segment start and the highest segment end;
        // with minOffset 120 and maxBound 140 this gives 10 entries, and a negative span gives an
        // empty array.
        this.glyphIdArray = new int[(int) Math.max(0L, (maxBound - this.minOffset) / 2)];
        // The ids are read sequentially from minOffset, so entry k comes from stream byte
        // minOffset + 2k.
        sr.seek(this.minOffset);

        for (long i = 0; i < this.glyphIdArray.length; i++) {
            this.glyphIdArray[(int) i] = sr.readUnsignedShort();
        }

        super.parse(sr);
    }

    @Override
    public int mapCharacter(int c) {
        // When isNotBig5() is false, encodeChar supplies the bytes instead of the 16-bit split.
        byte[] bytes = BinaryConverter.getBytesInt16((short) c);
        if (!isNotBig5()) {
            bytes = encodeChar(c);
        }

        byte b1 = bytes[0];
        byte b2 = 0;
        int segNo = 0;
        if (bytes.length > 1) {
            // With two bytes, the first byte's key picks the segment. Segment 0 looks up the first
            // byte itself, and any other segment looks up the second byte; key 16, for example,
            // gives segment 2. A single byte always uses segment 0.
            segNo = this.segmentKeys[b1 & 0xFF] / 8;
            b2 = segNo != 0 ? bytes[1] : b1;
        } else {
            b2 = b1;
        }

        // Keys divided by 8 can point past the parsed segments, and such characters map to glyph
        // 0.
        if (segNo < 0 || segNo >= this.segments.length) {
            return 0;
        }

        Segment seg = this.segments[segNo].copy();
        // The looked-up byte must satisfy startCode <= b2 < startCode + glyphCount.
        if ((seg.startCode & 0xFFFF) <= (b2 & 0xFF) && (b2 & 0xFF) < (seg.startCode & 0xFFFF) + (seg.glyphCount & 0xFFFF)) {
            // The segment's start in glyphIdArray plus the distance from startCode: with
            // offsetBase 100, idRangeOffset 20, minOffset 110, startCode 0x40 and b2 0x42, the
            // index is (120 - 110) / 2 + 2 = 7.
            int offset = (int) ((seg.offsetBase + (seg.idRangeOffset & 0xFFFF) - this.minOffset) / 2 + ((b2 & 0xFF) - (seg.startCode & 0xFFFF)));
            if (offset < 0 || offset >= this.glyphIdArray.length) {
                return 0;
            }
            int ret = this.glyphIdArray[offset] & 0xFFFF;
            // A stored 0 yields 0 with no idDelta; stored 10 with idDelta 5 yields 15.
            if (ret != 0) {
                return (ret + seg.idDelta) % 65536;
            } else {
                return ret;
            }
        }
        return 0;
    }


    /**
     * Value record for one segment header, with field-wise copy and equality.
     */
    private static class Segment extends AbstractValueProvider {
        public int startCode;
        public int glyphCount;
        public short idDelta;
        public int idRangeOffset;
        public long offsetBase;

        // <summary>
        // Initializes a new instance of the <see cref="Segment"/> class.
        // </summary>
        public Segment() {
        }

        // <summary>
        // Copies the fields of the current <see cref="Segment"/> object into obj.
        // </summary>
        public void copyTo(Segment obj) {
            obj.startCode = startCode;
            obj.glyphCount = glyphCount;
            obj.idDelta = idDelta;
            obj.idRangeOffset = idRangeOffset;
            obj.offsetBase = offsetBase;

        }

        // <summary>
        // Returns true if the structure equals a specified object; false, otherwise.
        // </summary>
        // <param name="otherValue">The object to be compared.</param>
        // <returns>
        // true if the structure equals a specified object, be compared; otherwise, false.
        // </returns>

        private boolean isEqualTo(Segment otherValue) {
            // Equal only when all five fields match.
            if (otherValue.startCode == startCode &&
                    otherValue.glyphCount == glyphCount &&
                    otherValue.idDelta == idDelta &&
                    otherValue.idRangeOffset == idRangeOffset &&
                    otherValue.offsetBase == offsetBase) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Both clone and Clone return a new Segment with the same field values.
         */
        @Override
        public Object clone() {
            return copy();
        }

        public Segment copy() {
            Segment copy = new Segment();
            this.copyTo(copy);
            return copy;
        }

        @Override
        public boolean equals(Object obj) {
            // Null and non-Segment objects are unequal, and the same reference is equal without
            // comparing fields.
            if (ObjectUtils.referenceEquals(null, obj))
                return false;
            if (ObjectUtils.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Segment))
                return false;
            return isEqualTo((Segment) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

    }
}
