/*
 * Maps a single run of consecutive codes to glyph ids kept in an array, with one id per code
 * starting at startCode. read fills the array from a header of two skipped fields, the first code
 * and the count, and getGlyph returns 0 for any code outside the run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import java.util.ArrayList;

public class TrimmedCmap extends CmapSubtable {
    private int startCode;
    private int count;
    private int[] glyphIds;

    TrimmedCmap(FontTable2 parent) {
        super(3, 1, parent);
    }

    TrimmedCmap(int platformId, int encodingId, FontTable2 parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void read(BinaryReader r) {
        //short format
        r.readUInt16();
        //short length
        r.readUInt16();
        startCode = (int) r.readUInt16();
        count = (int) r.readUInt16();

        // count is a 16-bit field, so at most 65535 ids are read.
        glyphIds = new int[count & 0xFFFF];
        for (int i = 0; i < (count & 0xFFFF); i++) {
            glyphIds[i] = (int) r.readUInt16();
        }

        super.read(r);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public long getGlyph(long codePoint) {
        long gid;
        //if codepoint out of bounds or beyond our index we should just exit.
        //index = codePoint - startCode
        if (codePoint < (startCode & 0xFFFF) || codePoint >= (startCode & 0xFFFF) + (count & 0xFFFF)) {
            gid = 0;
        } else {
            gid = glyphIds[(int) (codePoint - (startCode & 0xFFFF))] & 0xFFFF;
        }

        return gid;
    }

    @Override
    public ArrayList<Long> getCodePoints() {
        ArrayList<Long> cp = new ArrayList<Long>();
        long endCode = TypeHelper.divide(startCode + count, 8) > 4294967295L ? 4294967295L : TypeHelper.divide(startCode + count, 8);

        for (long c = TypeHelper.divide(startCode, 8); c < endCode; c++) {
            cp.add(c);
        }
        return cp;
    }
}
