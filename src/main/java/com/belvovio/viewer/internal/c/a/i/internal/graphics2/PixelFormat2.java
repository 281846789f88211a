package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Immutable key of colour mode, compression method and bits count. Two instances are equal when
 * all three fields match.
 */
public class PixelFormat2
{

    private final short colorMode;
    private final short compressionMethod;
    private final int bitsCount;

    public PixelFormat2(short colorMode, short compressionMethod, int bitsCount)
    {
        this.colorMode = colorMode;
        this.compressionMethod = compressionMethod;
        this.bitsCount = bitsCount;
    }

    public short getColorMode()
    {
        return colorMode;
    }

    public short getCompressionMethod()
    {
        return compressionMethod;
    }

    public int getBitsCount()
    {
        return bitsCount;
    }

    /**
     * Compares the specified values for equality, even if values are {@code null}.
     *
     * @param value1 The first value to compare.
     * @param value2 The second value to compare.
     * @return {@code true} if the values are equal or both values are {@code null}; otherwise, {@code false}.
     */
    public static boolean matches(PixelFormat2 value1, PixelFormat2 value2)
    {
        // If the values are the same reference type object or both are null, return true
        if (TypeNames.areEqual(value1, value2))
        {
            // Same reference, or both null.
            return true;
        }

        // If both values are reference type object and them aren't the same then check the value equality
        if ((TypeHelper.tryCast(value1, Object.class) != null) && (TypeHelper.tryCast(value2, Object.class) != null))
        {
            // Both are non-null here, so the fields are compared.
            return (value1.colorMode == value2.colorMode) && (value1.compressionMethod == value2.compressionMethod)
                    && (value1.bitsCount == value2.bitsCount);
        }

        // If one of values is null then return false
        return (TypeHelper.tryCast(value1, Object.class) == null) && (TypeHelper.tryCast(value2, Object.class) == null);
    }

    /**
     * Compares the specified values for inequality.
     *
     * @param value1 The first value to compare.
     * @param value2 The second value to compare.
     * @return {@code true} if the values are not equal; otherwise {@code false}.
     */
    public static boolean differs(PixelFormat2 value1, PixelFormat2 value2)
    {
        return !matches(value1, value2);
    }

    /**
     * @param obj The {@code Object} to compare with this instance.
     * @return {@code true} if the specified {@code Object} is equal to this instance; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof PixelFormat2))
        {
            return false;
        }

        PixelFormat2 to = (PixelFormat2) obj;
        return (to.colorMode == this.colorMode) && (to.compressionMethod == this.compressionMethod)
                && (to.bitsCount == this.bitsCount);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode()
    {
        // Keeps only the low 2 bits of compression and the low 4 of colour mode, e.g. compression
        // 1, mode 3, bits 8 gives 1 | 12 | 512 = 525. Formats that collide are still told apart by
        // equals.
        return compressionMethod & 3 | (colorMode & 0b00001111) << 2 | bitsCount << 6;
    }

    @Override
    public String toString()
    {
        return StringHelper.format("Color mode:{0} Compression method:{1} Bits count:{2}",
                new Object[]{Short.valueOf(colorMode), Short.valueOf(compressionMethod), Integer.valueOf(bitsCount)});
    }
}
