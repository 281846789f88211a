/*
 * Keeps a cell's alignment and text flags in one int; each getter masks out one bit field, and
 * each setter replaces that field without touching the others.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Packed flags: bits 0-3 level, bit 4 rotated, bit 5 inverted, bit 6 wrapped,
 * bits 8-10 horizontal alignment, bits 11-13 rotation mode.
 */
class StyleFlags3
{
    private int flags;

    public StyleFlags3()
    {
        // 0x740 sets bit 6 and bits 8-10, so a new instance is wrapped, has horizontal alignment
        // index 7 and has level 0.
        this.flags = 0x740;
    }

    public int getLevel()
    {
        byte value = (byte) (flags & 15);

        return value & 0xFF;
    }

    /**
     * Only the low four bits are cleared before the value is ORed in, so value must be 0-15 to
     * stay inside the level field.
     */
    public void setLevel(int value)
    {
        flags &= ~0x0F;
        flags |= (byte) value;
    }

    public boolean isInverted()
    {
        return (flags & 32) != 0;
    }

    public void setInverted(boolean value)
    {
        if (value)
        {
            flags |= 32;
        }
        else
        {
            flags &= ~32;
        }
    }

    public boolean isWrapped()
    {
        return (flags & 64) != 0;
    }

    public ErrorValue getHorizontalAlignment()
    {
        return ErrorValue.fromIndex((flags >> 8) & 7);
    }

    /**
     * A null alignment stores index 7, the same as the default; otherwise the index must fit in
     * three bits.
     */
    public void setHorizontalAlignment(ErrorValue align)
    {
        if (align == null)
        {
            flags |= 0x700;
        }
        else
        {
            flags &= ~0x0700;
            flags |= align.getIndex() << 8;
        }
    }

    /**
     * Turning rotation off clears only bit 4 and keeps the mode bits, which getRotationMode still
     * returns; a null mode stores index 7.
     */
    public void setRotation(boolean rotation, ErrorValue xlmsali)
    {
        if (rotation)
        {
            flags |= 16;

            if (xlmsali == null)
            {
                flags |= 0x3800;
            }
            else
            {
                flags &= ~0x3800;
                flags |= xlmsali.getIndex() << 11;
            }
        }
        else
        {
            flags &= ~16;
        }
    }

    public boolean isRotated()
    {
        return (flags & 16) != 0;
    }

    public ErrorValue getRotationMode()
    {
        return ErrorValue.fromIndex((flags >> 11) & 7);
    }

}
