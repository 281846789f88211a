package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.layout6.bcl.system.StringHelper;

/**
 * Represents mask for a byte at an offset.
 */
class ByteMask extends Container2
{
    private int offset;

    private byte mask;

    public ByteMask()
    {
        this.offset = 0;
        this.mask = 0;
    }

    public ByteMask(int _offset, byte _mask)
    {
        offset = _offset;
        mask = _mask;
    }

    /**
     * Gets a copy of this instance.
     *
     * @return Copy of this instance.
     */
    public ByteMask copy()
    {
        ByteMask mask = new ByteMask();
        this.copyTo(mask);
        return mask;
    }

    /**
     * Copies all field values.
     */
    public void copyTo(ByteMask other)
    {
        other.offset = this.offset;
        other.mask = this.mask;
    }

    private boolean sameValues(ByteMask other)
    {
        return other.offset == this.offset && other.mask == this.mask;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @return true if the current object is equal to the other parameter; otherwise, false.
     */
    @Override
    public boolean equals(Object other)
    {
        if (ObjectUtils.referenceEquals(null, other))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }

        if (other instanceof ByteMask == false)
        {
            return false;
        }

        return sameValues((ByteMask)other);
    }

    /**
     * Checks whether the byte at the offset has all bits of the mask set.
     */
    final boolean matches(ByteSlice2 oe)
    {
        if (oe.getLength() < offset)
        {
            return false;
        }

        int b = oe.byteAt(offset);
        return (((b & 0xFF) & (mask & 0xFF)) == (mask & 0xFF));
    }

    /**
     * Returns string representation of this byte mask.
     *
     * @return String representation of this byte mask.
     */
    @Override
    public String toString()
    {
        return StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] {Integer.valueOf(offset), Byte.valueOf(mask)});
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
