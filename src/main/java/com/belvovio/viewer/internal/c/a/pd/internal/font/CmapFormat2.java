/*
 * Reads a mixed one- and two-byte cmap subtable and maps codes to glyph ids. read loads the 256
 * first-byte keys, then one Segment per distinct key value, then a single glyphIdArray spanning
 * every segment's glyph range, and records where that array starts as minOffset. getGlyph picks a
 * segment from the first byte and indexes glyphIdArray relative to minOffset. read must run before
 * getGlyph or getCodes, because both use the arrays it fills.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import java.util.ArrayList;

/**
 * Format 2 cmap subtable: mixed 8/16-bit character codes.
 **/
public class CmapFormat2 extends CmapSubtable {
    private int[] subHeaderKeys = new int[256];
    private Segment[] segments;
    private int[] glyphIdArray;
    private long minOffset;

    CmapFormat2(int platformId, int encodingId, CmapTable parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    void read(FontDataReader r) {


        // Skip two 16-bit fields
        r.readUInt16();
        r.readUInt16();

        // Sub header keys
        Dictionary3<Integer, Integer> d = new Dictionary3<Integer, Integer>();
        // Each key value is put into d only to count the distinct values, and that count sets how
        // many segment headers are read next.
        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = r.readUInt16() & 0xffff;
            d.set_Item(subHeaderKeys[i], 0);
        }

        segments = new Segment[d.size()];

        // minOffset starts at the last data position, so any segment whose glyph range starts
        // inside the data lowers it; maxOffset starts at 0 and is raised by each segment's end.
        minOffset = r.getLength() - 1;
        long maxOffset = 0;

        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment();
            segments[i].startCode = r.readUInt16();
            segments[i].count = r.readUInt16();
            segments[i].idDelta = r.readInt16();
            segments[i].idRangeOffset = r.readUInt16();
            // offset is the position of this segment's idRangeOffset field, because glyph
            // positions are measured from that field; offset 520 with idRangeOffset 10 and count 5
            // covers bytes 530 to 540.
            segments[i].offset = r.getPosition() - 2;

            long min = segments[i].offset + (segments[i].idRangeOffset & 0xffff); //2 below is sizeof(UINT16)
            long max = segments[i].offset + (segments[i].idRangeOffset & 0xffff) + ((segments[i].count & 0xffff) * 2);

            if (min < minOffset) {
                minOffset = min;
            }
            if (max > maxOffset) {
                maxOffset = max;
            }
        }

        // Read the glyph indices
        glyphIdArray = new int[(int) ((maxOffset - minOffset) / 2)];
        r.seek(minOffset);
        long index = 0;
        while (index < glyphIdArray.length) {
            glyphIdArray[(int) index] = r.readUInt16();
            index++;
        }

        super.read(r);
    }

    @Override
    public long getGlyph(long unicodeValue) {


        byte[] bytes = BitConverter2.getBytes((short) (int) unicodeValue);

        if (!isNotUnicodeBmp()) {
            bytes = encodeChar((char) (int) unicodeValue);
        }

        byte key1 = bytes[0], key2;

        int subHeaderKey;
        int character;
        if (bytes.length > 1) {
            // A key is divided by 8 to get a segment index, since each segment header is four
            // 16-bit fields. Index 0 treats the first byte as a complete one-byte code, so that
            // byte is also the one looked up.
            subHeaderKey = subHeaderKeys[key1 & 0xff] / 8;
            key2 = subHeaderKey == 0 ? key1 : bytes[1];
        } else {
            subHeaderKey = 0;
            key2 = key1;
        }

        Segment s = segments[subHeaderKey].copy();

        if ((s.startCode & 0xffff) <= (key2 & 0xff) && (key2 & 0xff) < (s.startCode & 0xffff) + (s.count & 0xffff)) {
            // The slot is the segment's range start relative to minOffset, in 16-bit units, plus
            // the code's distance from startCode; with offset 520, idRangeOffset 10, minOffset
            // 530, startCode 0x40 and key2 0x42, that is slot 0 + 2 = 2.
            character = glyphIdArray[(int) ((s.offset + (s.idRangeOffset & 0xffff) - minOffset) / 2 +
                    ((key2 & 0xff) - (s.startCode & 0xffff)))] &
                    0xffff;
            // Glyph 0 means no mapping and is returned unchanged; any other id gets idDelta added,
            // so 100 with idDelta 5 gives 105.
            if (character != 0) {
                character = (character + s.idDelta) % 65536;
            }
            return character;
        } else {
            return 0;
        }


    }

    @Override
    public ArrayList<Long> getCodes() {
        ArrayList<Long> codeFilter = new ArrayList<Long>();
        byte[] hiByte = new byte[] {0x00, 0x00};
        long startCode = 0;
        Segment s;
        int index;

        for (int first = 0x00; first <= 0xFF; first++) {
            // The returned list holds only first bytes whose key is 0 and whose glyphIdArray entry
            // at that byte's index is non-zero.
            if (subHeaderKeys[first] == 0x00) {
                if (glyphIdArray[first] != 0) {
                    codeFilter.add(Long.valueOf(first));
                }
                continue;
            }
            index = subHeaderKeys[first] / 8;
            s = segments[index];
            for (startCode = s.startCode; startCode < s.startCode + s.count; startCode++) {
                hiByte[0] = (byte) first;
                hiByte[1] = (byte) (int) (startCode & 0xffffffffL);
            }
        }

        return codeFilter;


    }

    private static class Segment extends CloneableBase {
        public int startCode;
        public int count;
        public short idDelta;
        public int idRangeOffset;
        public long offset;

        public void copyTo(Segment o) {
            o.startCode = startCode;
            o.count = count;
            o.idDelta = idDelta;
            o.idRangeOffset = idRangeOffset;
            o.offset = offset;
        }

        public Segment copy() {
            Segment segment = new Segment();
            copyTo(segment);
            return segment;
        }

        private boolean fieldsEqual(Segment other) {
            return (other.startCode == startCode && other.count == count &&
                    other.idDelta == idDelta && other.idRangeOffset == idRangeOffset &&
                    other.offset == offset);
        }

        @Override
        public boolean equals(Object other) {
            assert other != null;
            if (ObjectHelper.referenceEquals(null, other)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, other)) {
                return true;
            }

            if (!(other instanceof Segment)) {
                return false;
            }

            return fieldsEqual((Segment) other);
        }

        public static boolean same(Segment c1, Segment c2) {
            return c1.equals(c2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((Segment) o);
        }

        @Override
        public Object clone() {
            return copy();
        }
    }

}
