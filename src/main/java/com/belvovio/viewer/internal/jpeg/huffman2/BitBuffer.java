package com.belvovio.viewer.internal.jpeg.huffman2;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.imaging.core.image.internal.resources2.ByteTables;

/**
 * Represents bit buffer
 */
class BitBuffer extends DeepCloneable
{
    /**
     * The unread bits are the low bitCount bits of value, next bit highest; anything above them is
     * left over and masked off when read.
     */
    public int value;
    public int bitCount;

    public BitBuffer()
    {
    }

    /**
     * Copies and overwrites existing data.
     * 
     * @param other
     *            other instance
     */
    public void copyTo(BitBuffer other)
    {
        other.value = this.value;
        other.bitCount = this.bitCount;
    }

    /**
     * Creates a full copy.
     * 
     * @return new instance
     */
    public BitBuffer copy()
    {
        BitBuffer res = new BitBuffer();
        copyTo(res);
        return res;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Compares current and other instances
     * 
     * @param other
     *            other instance
     * @return {@code true} if equal
     */
    private boolean matches(BitBuffer other)
    {
        // Compares the whole value, so buffers holding the same unread bits but different leftover
        // high bits are not equal.
        return (other.value == value) && (other.bitCount == bitCount);
    }

    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;

        if (ByteTables.referenceEquals(null, obj))
            return false;
        if (ByteTables.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof BitBuffer))
            return false;
        return matches((BitBuffer) obj);
    }

    /**
     * Compares two instances
     * 
     * @param a
     *            first instance
     * @param b
     *            second instance
     * @return {@code true} if equal
     */
    public static boolean areEqual(BitBuffer a, BitBuffer b)
    {
        // Throws NullPointerException when a is null; a null b gives the result of equals(null).
        return a.equals(b);
    }

    /**
     * Creates clone
     * 
     * @return copy
     */
    @Override
    public Object Clone()
    {
        return copy();
    }

    /**
     * Copies to other instance
     * 
     * @param target
     *            other instance
     */
    @Override
    public void CloneTo(Object target)
    {
        // A target that is not a BitBuffer raises ClassCastException.
        copyTo((BitBuffer)target);
    }
}
