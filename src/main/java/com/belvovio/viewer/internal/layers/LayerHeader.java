package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;

public final class LayerHeader
{
    /**
     * Byte count of the fields writeTo emits before padding: six 2-byte shorts plus the flags
     * byte, 12 + 1 = 13.
     */
    private static final int baseLength = 13;
    private short top;
    private short left;
    private short bottom;
    private short right;
    private short depth;
    private short colorMode;
    private byte flags;

    /**
     * Rounds 13 up to the next multiple of 4: 13 % 4 = 1, so 3 is added, giving 16.
     */
    public int paddedLength()
    {
        int paddedLength = baseLength;

        if (paddedLength % 4 != 0)
        {
            paddedLength += 4 - (paddedLength % 4);
        }

        return paddedLength;
    }

    /// <summary>
    /// The top coordinate
    /// </summary>
    public short getTop()
    {
        return this.top;
    }

    /// <summary>
    /// The top coordinate
    /// </summary>
    public void setTop(short top)
    {
        this.top = top;
    }

    /// <summary>
    /// The left coordinate. 
    /// </summary>
    public short getLeft()
    {
        return this.left;
    }

    /// <summary>
    /// The left coordinate. 
    /// </summary>
    public void setLeft(short left)
    {
        this.left = left;
    }

    /// <summary>
    /// Gets the bottom coordinate
    /// </summary>
    public short getBottom()
    {
        return this.bottom;
    }

    /// <summary>
    /// Sets the bottom coordinate
    /// </summary>
    public void setBottom(short bottom)
    {
        this.bottom = bottom;
    }

    /// <summary>
    /// The right coordinate
    /// </summary>
    public short getRight()
    {
        return this.right;
    }

    /// <summary>
    /// The right coordinate
    /// </summary>
    public void setRight(short right)
    {
        this.right = right;
    }

    public short getDepth()
    {
        return this.depth;
    }

    public void setDepth(short depth)
    {
        this.depth = depth;
    }

    /// <summary>
    /// Color mode
    /// </summary>
    public short getColorMode()
    {
        return this.colorMode;
    }

    /// <summary>
    /// Color mode
    /// </summary>
    public void setColorMode(short colorMode)
    {
        this.colorMode = colorMode;
    }

    /// <summary>
    /// Gets flags
    /// </summary>
    public byte getFlags()
    {
        return this.flags;
    }

    /// <summary>
    /// Sets flags
    /// </summary>
    public void setFlags(byte flags)
    {
        this.flags = flags;
    }

    public void writeTo(OffsetStream streamContainer)
    {
        // 4-byte length prefix holding the padded body length of 16. The prefix does not count
        // itself.
        streamContainer.write(ByteConverter2.intToBytes((int)paddedLength()));

        // This field order, not the declaration order, is the format. A reader must expect top,
        // bottom, right, depth, left, colorMode.
        streamContainer.write(ByteConverter2.shortToBytes(top));
        streamContainer.write(ByteConverter2.shortToBytes(bottom));
        streamContainer.write(ByteConverter2.shortToBytes(right));
        streamContainer.write(ByteConverter2.shortToBytes(depth));
        streamContainer.write(ByteConverter2.shortToBytes(left));
        streamContainer.write(ByteConverter2.shortToBytes(colorMode));
        // The flags byte plus three zero bytes pad the body from 13 to 16, matching the length
        // prefix.
        streamContainer.write(new byte[] { getFlags(), (byte)0x00, (byte)0x00, (byte)0x00 });
    }
}
