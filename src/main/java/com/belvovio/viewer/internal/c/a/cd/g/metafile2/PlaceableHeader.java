/*
 * Reads a 22-byte header of a 32-bit key, six 16-bit values, a 32-bit reserved value and a 16-bit
 * checksum, and throws when the checksum does not match. Bounds and validity use only the four
 * edge values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PlaceableHeader {
    private long key;
    private short hmf;
    private short left, top, right, bottom;
    private short inch;
    private long reserved;
    private short checksum;

    public void readHeader(InputStreamReader2 reader) {
        key = reader.readUInt32();
        hmf = reader.readInt16();
        left = reader.readInt16();
        top = reader.readInt16();
        right = reader.readInt16();
        bottom = reader.readInt16();
        inch = reader.readInt16();
        reserved = reader.readUInt32();
        checksum = reader.readInt16();
        // Runs right after reading, so a mismatch throws once all 22 bytes are consumed.
        verifyChecksum();
    }

    /**
     * XORs the low and high 16-bit halves of key and reserved with the six 16-bit fields and
     * compares the 16-bit result with checksum.
     */
    private void verifyChecksum() {
        if ((short) (
                TypeHelper.castToShort(TypeHelper.castToLong(key, 10) & 0xffffL, 10) ^
                        TypeHelper.castToShort(TypeHelper.castToLong(TypeHelper.castToLong(key, 10) & 0xffff0000L, 10) >> 16, 10) ^
                        (hmf) ^
                        (left) ^
                        (top) ^
                        (right) ^
                        (bottom) ^
                        (inch) ^
                        TypeHelper.castToShort(TypeHelper.castToLong(reserved, 10) & 0xffffL, 10) ^
                        TypeHelper.castToShort(TypeHelper.castToLong(TypeHelper.castToLong(reserved, 10) & 0xffff0000L, 10) >> 16, 10)) != checksum)
            throw new InvalidOperationException2("Metafile checksum is invalid.");
    }

    /**
     * Needs right above left and bottom above top.
     */
    boolean isValid() {
        return right - left > 0 && bottom - top > 0;
    }

    /**
     * Origin is always zero; e.g. left 100 and right 1100 give width 1000.
     */
    public FloatRectangle getBounds() {
        return new FloatRectangle(0, 0, right - left, bottom - top);
    }

    public int getInch() {
        return inch;
    }
}
