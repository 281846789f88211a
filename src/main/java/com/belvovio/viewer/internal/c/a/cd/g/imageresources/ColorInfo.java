package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Color formatting information
 */
public class ColorInfo {
    private final short colorMode;
    private final short compressionMethod;
    private final int bitsCount;

    public ColorInfo(short colorMode, short compressionMethod, int bitsCount) {
        this.colorMode = colorMode;
        this.compressionMethod = compressionMethod;
        this.bitsCount = bitsCount;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param obj An object to compare to this instance.
     * @return true if value and this instance are the same type and represent the same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        ColorInfo other = TypeHelper.as(obj, ColorInfo.class);
        return other != null
                ? other.colorMode == colorMode && other.compressionMethod == compressionMethod && other.bitsCount == bitsCount
                : false;
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer that is the hash code for this instance.
     */
    @Override
    public int hashCode() {
        return compressionMethod & 3 | (colorMode & 15) << 2 | bitsCount << 6;
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return Strings.format("Color mode:{0} Compression method:{1} Bits count:{2}",
                new Object[]{colorMode, compressionMethod, bitsCount});
    }
}
