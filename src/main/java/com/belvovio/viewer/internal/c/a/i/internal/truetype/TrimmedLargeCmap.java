/*
 * Maps one run of consecutive code points to 16-bit glyph ids read into an array, with a 32-bit
 * start and count; codes outside the run map to 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public class TrimmedLargeCmap extends CmapSubtable {
    private long startCode;
    private long count;
    private int[] glyphIds;

    TrimmedLargeCmap(int platformId, int encodingId, FontTable2 parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void read(BinaryReader r) {
        //long format
        r.readUInt32();
        //long length
        r.readUInt32();

        startCode = r.readUInt32();
        count = r.readUInt32();
        //never expect more glyph ids than the remaining data can hold
        long available = Math.max(0L, (r.getLength() - r.getPosition()) / 2);
        // Example: if 10 bytes are left, at most 5 ids are read, whatever count the header gives.
        count = Math.min(count & 0xFFFFFFFFL, available);

        glyphIds = new int[(int) (count & 0xFFFFFFFFL)];
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            glyphIds[i] = r.readUInt16();
        }

        super.read(r);
    }

    @Override
    public long getGlyph(long codePoint) {
        if (codePoint >= (startCode & 0xFFFFFFFFL) && codePoint < (startCode & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL)) {
            // The distance from startCode indexes glyphIds, so startCode 0x1000 and code 0x1003
            // read glyphIds[3].
            return glyphIds[(int) (codePoint - (startCode & 0xFFFFFFFFL))] & 0xFFFF;
        }
        return 0;
    }
}
