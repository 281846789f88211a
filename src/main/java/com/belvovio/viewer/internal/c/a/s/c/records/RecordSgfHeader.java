/*
 * Decodes an 8-byte SG header into a version, three flag bits and three 16-bit values. The
 * constructor passes one-element arrays as out-parameters to parseHeader and copies the results
 * into the fields, so a rejected array stops construction.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.RenderException;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumHelper;

public class RecordSgfHeader {
    private int version;
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private int size;
    private int offset;
    private int count;

    /** Reads an SG header from an 8-byte data array. */
    public RecordSgfHeader(byte[] data) {
        // Each array starts with the field's default and carries parseHeader's result back out.
        int[] refVersion = new int[] { version };
        boolean[] refFlagA = new boolean[] { flagA };
        boolean[] refFlagB = new boolean[] { flagB };
        boolean[] refFlagC = new boolean[] { flagC };
        int[] refSize = new int[] { size };
        int[] refOffset = new int[] { offset };
        int[] refCount = new int[] { count };
        parseHeader(data, refVersion, refFlagA, refFlagB, refFlagC, refSize, refOffset, refCount);
        version = refVersion[0];
        flagA = refFlagA[0];
        flagB = refFlagB[0];
        flagC = refFlagC[0];
        size = refSize[0];
        offset = refOffset[0];
        count = refCount[0];
    }

    public int getVersion() {
        return version;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public boolean isFlagC() {
        return flagC;
    }

    public int getSize() {
        return size;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    // See [ms-odraw] 2.2.58 SG structure.
    private void parseHeader(byte[] data, int[] version, boolean[] flagA, boolean[] flagB, boolean[] flagC, int[] size, int[] offset, int[] count) {
        // Null or any length other than 8 throws ArgumentException2 before any byte is read.
        if (data == null || data.length != 8) {
            throw new ArgumentException2("The 'data' parameter should be byte[8] array.", "data");
        }

        int pointer = 0;
        int value = ByteUtils.readUInt16Le(data, pointer); // UInt16.
        pointer += 2;

        // The first word's top three bits become the flags and its low byte the version: 0xA005
        // sets flagA (0x2000) and flagC (0x8000), clears flagB and gives version 5; bits 8 to 12
        // are ignored.
        flagA[0] = (value & 0xFFFF & 0x2000) != 0;
        flagB[0] = (value & 0xFFFF & 0x4000) != 0;
        flagC[0] = (value & 0xFFFF & 0x8000) != 0;
        int wrappedValue = value & 0xFFFF & 0x00FF;
        // A low byte that is not a defined NamedFunction value throws RenderException, so only
        // listed versions are accepted.
        if (!EnumHelper.isDefinedValue(TypeUtil.typeOf(NamedFunction.class), wrappedValue)) {
            throw new RenderException("Wrong sgf value in " + "[ms-odraw] 2.2.58 SG " + "structure.");
        }

        version[0] = wrappedValue;

        // The words at bytes 2, 4 and 6 fill size, offset and count in that order.
        size[0] = ByteUtils.readUInt16Le(data, pointer);
        pointer += 2;

        offset[0] = ByteUtils.readUInt16Le(data, pointer);
        pointer += 2;

        count[0] = ByteUtils.readUInt16Le(data, pointer);
    }
}
