/*
 * Maps code points to glyph ids through groups of consecutive codes, after reading a subtable
 * whose header is followed by an 8192-byte block and a list of 12-byte groups. read must run
 * before getGlyph, because groups is only created there; the 8192 bytes are kept in table5, but
 * lookup consults only the groups.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public class ByteArrayGroupCmap extends CmapSubtable {
    private byte[] table5;
    private Group[] groups;

    ByteArrayGroupCmap(FontTable2 parent) {
        super(3, 1, parent);
    }

    ByteArrayGroupCmap(int platformId, int encodingId, FontTable2 parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void read(BinaryReader r) {
        //long format
        r.readUInt32();
        //long length
        r.readUInt32();

        // Bytes are read one at a time with readByteChecked, so the reader has moved exactly 8192
        // bytes on when the group count is read.
        table5 = new byte[8192];
        for (int i = 0; i < table5.length; i++) {
            table5[i] = r.readByteChecked();
        }

        long numGroups = r.readUInt32() & 0xFFFFFFFFL;
        //never expect more groups than the remaining data can hold (12 bytes each)
        numGroups = Math.min(numGroups, Math.max(0L, (r.getLength() - r.getPosition()) / 12));
        groups = new Group[(int) (numGroups & 0xFFFFFFFFL)];

        for (int i = 0; i < (numGroups & 0xFFFFFFFFL); i++) {
            groups[i] = new Group();
            groups[i].startCode = r.readUInt32();
            groups[i].endCode = r.readUInt32();
            groups[i].startGlyph = r.readUInt32();
        }

        super.read(r);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public long getGlyph(long codePoint) {
        //linear search through the groups; stops once the groups start past the code point
        for (int i = 0; i < groups.length; i++) {
            if (codePoint >= (groups[i].startCode & 0xFFFFFFFFL) && codePoint <= (groups[i].endCode & 0xFFFFFFFFL)) {
                // A code inside a group maps by its distance from the group start: a group
                // 0x41–0x5A with startGlyph 10 gives glyph 12 for 0x43.
                return (groups[i].startGlyph & 0xFFFFFFFFL) + codePoint - (groups[i].startCode & 0xFFFFFFFFL);
            } else if (codePoint < (groups[i].endCode & 0xFFFFFFFFL) && codePoint < (groups[i].startCode & 0xFFFFFFFFL)) {
                break;
            }
        }
        return 0;
    }

    private static class Group {
        public long startCode;
        public long endCode;
        public long startGlyph;
    }
}
