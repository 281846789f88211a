/*
 * Maps character codes to glyph ids for one contiguous range of codes. read loads the start code,
 * the count and one 16-bit glyph id per code, and getGlyph indexes that array by the code's
 * distance from the start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class CmapFormat10 extends CmapSubtable {
    CmapFormat10(int platformId, int encodingId, CmapTable parent) {
        super(platformId, encodingId, parent);
    }

    private int[] glyphIds;
    private long startCharCode, numChars;

    @Override
    void read(FontDataReader r) {


        // Skip two 32-bit fields
        r.readUInt32();
        r.readUInt32();
        startCharCode = r.readUInt32();
        numChars = r.readUInt32();

        // Each glyph id takes two bytes; the count cannot exceed what remains in the data
        long available = Math.max((r.getLength() - r.getPosition()) / 2, 0L);
        if ((numChars & 0xffffffffL) > available) {
            numChars = available;
        }

        glyphIds = new int[(int) (numChars & 0xffffffffL)];
        long l = 0;

        while (l < (numChars & 0xffffffffL)) {
            glyphIds[(int) l] = r.readUInt16();
            l++;
        }

        super.read(r);
    }

    @Override
    public long getGlyph(long unicodeValue) {


        // Codes outside [start, start + count) map to glyph 0; with start 0x20 and count 3, code
        // 0x21 returns glyphIds[1].
        if ((unicodeValue >= (startCharCode & 0xffffffffL)) && (unicodeValue <
                (startCharCode & 0xffffffffL) + (numChars & 0xffffffffL))) {
            return glyphIds[(int) (unicodeValue - (startCharCode & 0xffffffffL))] & 0xffff;
        } else {
            return 0;
        }


    }
}
