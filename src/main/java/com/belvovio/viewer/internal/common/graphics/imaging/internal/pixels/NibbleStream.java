/*
 * Packs four-bit samples two per byte, high nibble first, with a byte index and a half flag shared
 * by reads and writes. nextRow steps over the row's padding to the first byte of the next row and
 * resets to the high half.
 */
package com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels;

public class NibbleStream extends PixelStream
{
    private boolean highNibble = true;

    public NibbleStream(int width, int padding, byte[] pixels)
    {
        super(width, padding, pixels);
    }

    @Override
    public void writeSample(byte nibble)
    {
        // Writing the high half overwrites the whole byte, which clears any old low half before
        // the second write ORs it in.
        if (highNibble)
            bytes[index] = (byte) ((nibble & 0x0F) << 4);
        else
        {
            bytes[index] |= (nibble & 0x0F);
            index++;
        }
        highNibble = !highNibble;
    }

    @Override
    public byte readSample()
    {
        byte nibble;
        byte dataByte = bytes[index];
        if (highNibble)
            nibble = (byte) ((dataByte >> 4) & 0x0F);
        else
        {
            nibble = (byte) (dataByte & 0x0F);
            index++;
        }
        highNibble = !highNibble;
        return nibble;
    }

    @Override
    public void nextRow()
    {
        // An odd width leaves the flag on the low half with index still on the half-used byte, so
        // one more byte is skipped; e.g. width 3 ends on byte 1 and moves to byte 2 plus padding.
        if (!highNibble)
            index += padding + 1;
        else
            index += padding;

        highNibble = true;
    }
}
