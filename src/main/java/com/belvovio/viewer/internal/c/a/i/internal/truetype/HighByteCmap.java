/*
 * Looks up glyphs for one- and two-byte character codes using three parts: a 256-entry table of
 * high-byte keys, subheaders that each cover a range of low bytes, and a shared array of glyph
 * ids. read fills all three, but it reads only the slice of glyph ids that the subheaders point
 * into, and it remembers where that slice starts in minOffset. getGlyph subtracts minOffset to
 * turn a file position into an array index. getGlyph picks a subheader from the first byte of the
 * code, checks the low byte against that subheader's range, and applies idDelta to any nonzero id.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import java.util.ArrayList;

public class HighByteCmap extends CmapSubtable {
    private SubHeader[] subHeaders;
    /**
     * Each key is a subheader index times 8, so key 16 selects subHeaders[2]. Key 0 selects
     * subHeaders[0], and both getGlyph and getCodePoints treat it as a one-byte code.
     */
    private int[] highByteKeys = new int[256];
    private int[] glyphIndexArray;
    private long minOffset;

    HighByteCmap(int platformId, int encodingId, FontTable2 parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void read(BinaryReader r) {
        //short format
        r.readUInt16();
        //short length
        r.readUInt16();

        // Used as a set: the number of distinct keys decides how many subheaders are read next.
        Dictionary2 uniqueHigh = new Dictionary2<>();
        for (int i = 0; i < 256; i++) {
            highByteKeys[i] = r.readUInt16() & 0xFFFF;
            //collect the distinct subheader keys
            uniqueHigh.set_Item(highByteKeys[i], 0);
        }

        subHeaders = new SubHeader[uniqueHigh.size()];

        long maxOffset = 0;
        // Starts at the last byte of the data, so the first subheader's start lowers it, and later
        // ones can lower it further.
        minOffset = r.getLength() - 1;

        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = (int) r.readUInt16();
            subHeaders[i].entryCount = (int) r.readUInt16();
            subHeaders[i].idDelta = r.readInt16();
            subHeaders[i].idRangeOffset = (int) r.readUInt16();
            // Position minus 2 is where idRangeOffset itself was read, which is the point its
            // offset counts from.
            subHeaders[i].glyphIdArrayOffset = r.getPosition() - 2;

            //track the lowest and highest byte positions of glyphIndexArray
            //referenced by the subheaders so only that range is read
            long curMin = (subHeaders[i].glyphIdArrayOffset + (subHeaders[i].idRangeOffset & 0xFFFF));
            // Example: an idRangeOffset field at byte 530 holding 10, with entryCount 4, covers
            // bytes 540 to 548, which is four 16-bit ids.
            long curMax = (subHeaders[i].glyphIdArrayOffset + (subHeaders[i].idRangeOffset & 0xFFFF) + (((subHeaders[i].entryCount & 0xFFFF) * 2)));
            if (curMin < minOffset) {
                minOffset = curMin;
            }
            if (curMax > maxOffset) {
                maxOffset = curMax;
            }
        }

        //maxOffset is now the byte position of the end of glyphIndexArray
        glyphIndexArray = new int[(int) ((maxOffset - minOffset) / 2)];

        //skip to the safe min of glyphIndexArray
        r.seek(minOffset);
        for (long i = 0; i < glyphIndexArray.length; i++) {
            // Entry 0 of glyphIndexArray holds the word at byte minOffset, entry 1 the word after
            // it, and so on.
            glyphIndexArray[(int) i] = (int) r.readUInt16();
        }

        super.read(r);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public long getGlyph(long codePoint) {
        byte[] bytes;

        // Every subtable except platform 3 encoding 4 uses the code's own two bytes; that one
        // first converts the character through encodeChar.
        bytes = ByteConverter2.getBytesInt16((short) codePoint);
        if (!this.isNonUnicode()) {
            bytes = encodeChar((char) codePoint);
        }

        int entry = 0;
        byte lowByte = bytes[0];
        if (bytes.length > 1) {
            // The first byte selects the key, and dividing by 8 turns the key into a subheader
            // index.
            entry = highByteKeys[lowByte & 0xFF] / 8;
            if (entry == 0) {
                lowByte = bytes[0];
            } else {
                lowByte = bytes[1];
            }
        }

        SubHeader s = subHeaders[entry].copy();
        // Example: with this subheader's ids starting at byte 540, minOffset 520, firstCode 0x40
        // and low byte 0x45, the lookup reads glyphIndexArray[10 + 5].
        if ((s.firstCode & 0xFFFF) <= (lowByte & 0xFF) && (lowByte & 0xFF) < (s.firstCode & 0xFFFF) + (s.entryCount & 0xFFFF)) {
            //byte offset of this subheader's glyph ids relative to the start of the read array,
            //halved for the array index, plus the low byte's position in the subheader's range
            int index = glyphIndexArray[(int) (((s.glyphIdArrayOffset + (s.idRangeOffset & 0xFFFF)) - minOffset) / 2 + ((lowByte & 0xFF) - (s.firstCode & 0xFFFF)))] & 0xFFFF;
            // A stored 0 stays 0 (no glyph). Otherwise the signed idDelta is added and the sum is
            // wrapped with % 65536, so 5 with idDelta -3 gives 2.
            if (index != 0) {
                index = (index + s.idDelta) % 65536;
            }
            return index;
        }
        return 0;
    }

    @Override
    public ArrayList<Long> getCodePoints() {
        ArrayList<Long> cp = new ArrayList<Long>();
        byte[] bytes = new byte[2];

        for (int i = 0; i <= 255; i++) {
            if (highByteKeys[i] == 0) {
                if (glyphIndexArray[i] != 0) {
                    cp.add((long) i);
                }
            } else {
                // For two-byte codes, every low byte in the subheader's range is paired with high
                // byte i, and the pair is read back as one 16-bit code.
                int entry = highByteKeys[i] / 8;

                for (long j = subHeaders[entry].firstCode; j < subHeaders[entry].firstCode + subHeaders[entry].entryCount; j++) {
                    bytes[0] = (byte) i;
                    bytes[1] = (byte) j;
                    cp.add((long) ByteConverter2.readUInt16(bytes, 0));
                }
            }
        }
        return cp;
    }

    /**
     * One subheader record plus the reader position that its idRangeOffset is measured from.
     * getGlyph works on a copy made by copy().
     */
    private static class SubHeader extends DeepCloneable {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long glyphIdArrayOffset;

        public SubHeader() {
        }

        public void copyTo(SubHeader target) {
            target.firstCode = firstCode;
            target.entryCount = entryCount;
            target.idDelta = idDelta;
            target.idRangeOffset = idRangeOffset;
            target.glyphIdArrayOffset = glyphIdArrayOffset;
        }

        public SubHeader copy() {
            SubHeader temp = new SubHeader();
            copyTo(temp);
            return temp;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equality compares all five fields, including the stored reader position.
         */
        private boolean matches(SubHeader obj) {
            return (obj.firstCode == this.firstCode && obj.entryCount == this.entryCount && obj.idDelta == this.idDelta
                    && obj.idRangeOffset == this.idRangeOffset && obj.glyphIdArrayOffset == this.glyphIdArrayOffset);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            // Check for null and compare run-time types.
            if (TypeNames.referenceEquals(null, obj)) return false;
            if (TypeNames.referenceEquals(this, obj)) return true;
            if (!(obj instanceof SubHeader)) return false;

            return matches((SubHeader) obj);
        }

        public static boolean same(SubHeader s1, SubHeader s2) {
            return s1.equals(s2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((SubHeader) target);
        }
    }
}
