/*
 * Packs and unpacks 4-bit values two per byte, high nibble first, over a row-padded byte array
 * from ByteStream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelio;

public class NibbleStream extends ByteStream
{
    private boolean highNibble;

    public NibbleStream(int width, int padding, byte[] data)
    {
        super(width, padding, data);
        this.highNibble = true;
    }

    @Override
    public void write(byte value)
    {
        if (highNibble)
        {
            // Writing the high nibble overwrites the whole byte and clears its low nibble, so each
            // byte is rebuilt rather than ORed into its old contents.
            data[index] = (byte) ((value & 0xf) << 4);
        }
        else
        {
            data[index] |= (byte) (value & 0xf);
            index++;
        }
        highNibble = !highNibble;
    }

    @Override
    public byte read()
    {
        byte value, src = data[index];
        if (highNibble)
        {
            value = (byte) ((src >> 4) & 0xf);
        }
        else
        {
            value = (byte) (src & 0xf);
            index++;
        }
        highNibble = !highNibble;
        return value;
    }

    @Override
    public void nextRow()
    {

        // An odd row width leaves the index on a half-used byte, and padding + 1 passes over it.
        // For width 3, the second byte holds one value and is skipped.
        if (!highNibble)
        {
            index += padding + 1;
        }
        else
        {
            index += padding;
        }
        highNibble = true;
    }
}
