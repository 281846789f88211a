/*
 * Immutable key of color mode, compression method and bits count, used to look up layer codecs in
 * hash maps. Equality compares all three fields, and the hash code is built from the same fields
 * so that equal keys hash alike. toString shows the color mode and compression method by their
 * enum names, together with the bits count.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.imaging.core.ps.fileformats.psd.ColorMode;
import com.belvovio.viewer.internal.imaging.core.ps.fileformats.psd.CompressionMethod;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ps.system.EnumNames;

/**
 * Pixel format to select the layer encoder
 */
public class PixelFormat2 {
    private final short colorMode;
    private final short compressionMethod;
    private final int bitsCount;

    public PixelFormat2(short colorMode, short compressionMethod, int bitsCount) {
        this.colorMode = colorMode;
        this.compressionMethod = compressionMethod;
        this.bitsCount = bitsCount;
    }

    public final short getColorMode() {
        return colorMode;
    }

    public final short getCompressionMethod() {
        return compressionMethod;
    }

    public final int getBitsCount() {
        return bitsCount;
    }

    public static boolean areEqual(PixelFormat2 objA, PixelFormat2 objB) {
        boolean res;
        // The same reference, including two nulls, is equal at once. If only one side casts to
        // null the result is false; otherwise all three fields are compared.
        if (ObjectUtil.referenceEquals(objA, objB)) {
            res = true;
        } else if ((TypeHelper.tryCast(objA, Object.class) == null)
                || (TypeHelper.tryCast(objB, Object.class) == null)) {
            res = ((TypeHelper.tryCast(objA, Object.class) == null)
                    && (TypeHelper.tryCast(objB, Object.class) == null));
        } else {
            res = ((objA.colorMode == objB.colorMode)
                    && (objA.compressionMethod == objB.compressionMethod)
                    && (objA.bitsCount == objB.bitsCount));
        }
        return res;
    }

    public static boolean areNotEqual(PixelFormat2 objA, PixelFormat2 objB) {
        return !PixelFormat2.areEqual(objA, objB);
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-PixelFormat2 argument casts to null and gives false. Otherwise the result
        // matches areEqual's field comparison.
        PixelFormat2 value = TypeHelper.tryCast(obj, PixelFormat2.class);
        return (value != null)
                && ((value.colorMode == colorMode)
                && (value.compressionMethod == compressionMethod)
                && (value.bitsCount == bitsCount));
    }

    @Override
    public int hashCode() {
        // The fields are packed into bits: compression method masked to 2 bits, color mode masked
        // to 4 bits and shifted left by 2, and bits count shifted left by 6. For compression 1,
        // color mode 3 and 8 bits, that is 1 | 12 | 512 = 525.
        return (compressionMethod
                & 3
                & 65535
                & 65535)
                | (((colorMode & 65535) & 0xf & 65535) << 2)
                & 65535
                | bitsCount << 6;
    }

    @Override
    public String toString() {
        // The enum names make the message from a failed codec lookup readable, for example "Color
        // mode:… Compression method:… Bits count:16".
        return StringFormatter.format("Color mode:{0} Compression method:{1} Bits count:{2}",
                new Object[]{EnumNames.toString(ColorMode.class, colorMode),
                        EnumNames.toString(CompressionMethod.class, compressionMethod), bitsCount});
    }
}
