/*
 * Reads a subtable that maps a character through its first byte. A 256-slot table picks a segment,
 * the segment gives a range of second-byte values, and a shared glyph index array holds the glyph
 * ids. readData fills the table, the segments and that array in one pass, and must run before
 * getGlyphId or buildCharMap. Non-Unicode subtables use the Big5 bytes from encodeToBytes.
 */
package com.belvovio.viewer.internal.core.shared.netport.internal.cmap;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.netport.internal.font.CharMap;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.font.GlyphMapEntry;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphMetric;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphMetricTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.font.MaxpTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.util.DataReader;
import com.belvovio.viewer.internal.core.shared.netport.system.collections.Generic.Dictionary;

public class SegmentCmap extends CmapSubtable {

    private Segment segments[];
    /**
     * Each slot holds a value from the data; dividing it by 8 gives a segment index.
     */
    private int[] highByteToSegment = new int[256];
    private int[] glyphIndices;
    /**
     * Stream offset where glyphIndices starts; segment offsets become array positions relative to
     * it.
     */
    private long baseOffset;

    public SegmentCmap(int platformId, int encodingId, FontTable tableRecord) {
        super(platformId, encodingId, tableRecord);
    }

    @Override
    public void readData(DataReader reader) {
        // The first two values are read and discarded to reach the 256-slot table.
        reader.readUnsignedInt();
        reader.readUnsignedInt();
        // Serves only as a set of distinct slot values, whose count decides how many segments
        // follow. Example: slots that are all 0 except one 8 and one 16 give three segments.
        Dictionary<Integer, Object> segMap = new Dictionary<Integer, Object>();
        for (int i = 0; i < 256; i++) {
            highByteToSegment[i] = reader.readUnsignedInt() & 0xFFFF;
            segMap.set_Item(highByteToSegment[i], null);
        }

        segments = (Segment[]) (Segment[]) SystemArray.dataOf(SystemArray.newArray(TypeCast.typeOf(Segment.class), segMap.size()));
        // Starts at the last byte of the stream and only moves down, so it ends at the lowest
        // start offset of any segment.
        baseOffset = reader.getReader().getLength() - 1;
        long endOffset = 0;
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment();
            segments[i].startCode = reader.readUnsignedInt();
            segments[i].endCode = reader.readUnsignedInt();
            segments[i].idDelta = reader.readShort();
            segments[i].idRangeOffset = reader.readUnsignedInt();
            // Position of the range offset field, taken as two bytes before the reader's position
            // once that field is read.
            segments[i].rangeOffsetPos = reader.getReader().getPosition() - 2;
            // Example: a field at 530 with range offset 10 and endCode 4 gives a start of 540 and
            // an end of 548, counting two bytes per entry.
            long startOffset = segments[i].rangeOffsetPos + (segments[i].idRangeOffset & 0xFFFF);
            long segmentEnd = segments[i].rangeOffsetPos + (segments[i].idRangeOffset & 0xFFFF) + (segments[i].endCode & 0xFFFF) * 2;
            if (startOffset < baseOffset) baseOffset = startOffset;
            if (segmentEnd > endOffset) endOffset = segmentEnd;
        }

        // The array covers every segment's entries from the lowest start to the highest end, read
        // after a single seek to baseOffset.
        glyphIndices = new int[(int) ((endOffset - baseOffset)) / 2];
        reader.getReader().seek(baseOffset, 0);
        for (int i = 0; i < glyphIndices.length; i++) {
            glyphIndices[i] = reader.readUnsignedInt();
        }


        super.readData(reader);
    }

    @Override
    public int getGlyphId(char character) {
        // Unicode subtables take the two bytes of the char; other subtables take its Big5 bytes,
        // which may be a single byte.
        byte[] bytes = isUnicode() ? BitConverter2.getBytes((short) character) : encodeToBytes(character);
        byte code = bytes[0];
        byte lowByte;

        int nextSegmentIndex;
        if (bytes.length > 1) {
            // With two bytes, the first byte picks the segment. For segment 0 the first byte alone
            // is the code.
            nextSegmentIndex = highByteToSegment[(code & 0xFF)] / 8;
            if (nextSegmentIndex == 0) lowByte = code;
            else lowByte = bytes[1];
        } else {
            // A one-byte code always uses segment 0.
            nextSegmentIndex = 0;
            lowByte = code;
        }

        Segment segment = segments[nextSegmentIndex].copy();
        // endCode acts as a count here, so the low byte must lie in [startCode, startCode +
        // endCode). Example: startCode 32 with endCode 10 accepts 32 through 41.
        if ((segment.startCode & 0xFFFF) <= (lowByte & 0xFF) && (lowByte & 0xFF) < (segment.startCode & 0xFFFF) + (segment.endCode & 0xFFFF)) {
            // Example: for byte 35 in that segment, the index is (rangeOffsetPos + idRangeOffset -
            // baseOffset) / 2 plus 3.
            int rangeOffset = (int) (segment.rangeOffsetPos + (segment.idRangeOffset & 0xFFFF) - baseOffset) / 2 + ((lowByte & 0xFF) - (segment.startCode & 0xFFFF));
            int glyphId = glyphIndices[rangeOffset] & 0xFFFF;
            // Glyph 0 stays 0; any other id gets the delta added, modulo 65536.
            if (glyphId != 0) glyphId = (glyphId + segment.idDelta) % 65536;
            return glyphId;
        }
        return 0;
    }

    @Override
    public CharMap buildCharMap(GlyphMetricTable hmtxTable) {

        // Sizes the map from the glyph count of the table record, so that record must be a
        // MaxpTable or the cast throws.
        CharMap charMap = new CharMap(((MaxpTable) getTableRecord()).getGlyphCount());
        // Every 16-bit value is tried. The break at 0xFFFF is what ends the loop, since the char
        // would wrap to 0 and the condition would stay true.
        for (char character = 0; character <= '\uffff'; character++) {
            int gId = getGlyphId(character);
            if (gId > 0) {
                // intrinsic glyph metrics
                GlyphMetric offsetAdvance = hmtxTable.getRecord(gId).copy();

                GlyphMapEntry mapRecord = new GlyphMapEntry(character, gId, offsetAdvance.index & 0xFFFF, offsetAdvance.offset);
                charMap.add(mapRecord);
                if (mapRecord.getGlyphId() == 0) charMap.setMissingGlyph(mapRecord);
            }

            if (character >= '\uffff') break;
        }

        return charMap;

    }

    /**
     * Value holder for one segment. copy() and both clone methods return a field-by-field copy,
     * and getGlyphId reads such a copy.
     */
    public static class Segment extends CloneBase {
        public int startCode;
        public int endCode;
        public short idDelta;
        public int idRangeOffset;
        public long rangeOffsetPos;

        public void copyTo(Segment target) {
            target.startCode = this.startCode;
            target.endCode = this.endCode;
            target.idDelta = this.idDelta;
            target.idRangeOffset = this.idRangeOffset;
            target.rangeOffsetPos = this.rangeOffsetPos;
        }

        public Segment copy() {
            Segment segment = new Segment();
            copyTo(segment);

            return segment;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * equals compares all five fields.
         */
        private boolean sameValues(Segment p) {
            return p.startCode == startCode && p.endCode == endCode && p.idDelta == idDelta && p.idRangeOffset == idRangeOffset && p.rangeOffsetPos == rangeOffsetPos;
        }

        @Override
        public boolean equals(Object o) {
            assert o != null;
            if (ObjectUtils.referenceEquals(null, o)) return false;
            if (ObjectUtils.referenceEquals(this, o)) return true;
            if (!(o instanceof Segment)) return false;
            return sameValues((Segment) o);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

}
