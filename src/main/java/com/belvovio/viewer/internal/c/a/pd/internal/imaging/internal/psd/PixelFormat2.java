/*
 * Immutable key made of color mode, compression method and bits count, used to look up a codec;
 * equality compares all three fields and hashing packs them into one int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class PixelFormat2 {
    private final short colorMode;
    private final short compressionMethod;
    private final int bitsCount;

    public PixelFormat2(short colorMode, short compressionMethod, int bitsCount) {
        this.colorMode = colorMode;
        this.compressionMethod = compressionMethod;
        this.bitsCount = bitsCount;
    }

    public short getColorMode() {
        return this.colorMode;
    }

    public short getCompressionMethod() {
        return this.compressionMethod;
    }

    public int getBitsCount() {
        return this.bitsCount;
    }

    /**
     * The same reference, including both null, gives true; two non-null values compare all three
     * fields; exactly one null gives false.
     */
    public static boolean areEqual(PixelFormat2 format1, PixelFormat2 format2) {
        if (ObjectUtils.referenceEquals(format1, format2)) {
            return true;
        } else if (TypeHelper.asType(format1, Object.class) != null && TypeHelper.asType(format2, Object.class) != null) {
            return format1.colorMode == format2.colorMode && format1.compressionMethod == format2.compressionMethod && format1.bitsCount == format2.bitsCount;
        } else {
            return TypeHelper.asType(format1, Object.class) == null && TypeHelper.asType(format2, Object.class) == null;
        }
    }

    public static boolean areNotEqual(PixelFormat2 format1, PixelFormat2 format2) {
        return !areEqual(format1, format2);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument or one that is not a PixelFormat2 gives false.
        PixelFormat2 describer = TypeHelper.asType(obj, PixelFormat2.class);
        return describer != null && describer.colorMode == this.colorMode && describer.compressionMethod == this.compressionMethod && describer.bitsCount == this.bitsCount;
    }

    @Override
    public int hashCode() {

        // Packs the low 2 bits of compression, 4 bits of color mode shifted by 2, and bits count
        // shifted by 6: compression 1, mode 3 and 8 bits give 1 | 12 | 512 = 525. Higher bits of
        // the first two fields are dropped, so different formats can share a hash, and equals
        // tells them apart.
        int hashCode = this.compressionMethod & 3;
        hashCode |= (this.colorMode & 15) << 2;
        hashCode |= this.bitsCount << 6;

        return hashCode;
    }

    @Override
    public String toString() {
        // The three values fill placeholders {0} to {2} in order.
        return StringUtils.format("Color mode:{0} Compression method:{1} Bits count:{2}",
                new Object[]{this.colorMode, this.compressionMethod, this.bitsCount});
    }
}
