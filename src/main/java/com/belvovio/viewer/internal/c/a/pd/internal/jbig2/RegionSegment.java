/*
 * Base for segments that carry a placed region: readHeader reads size, offset and a flags byte
 * after the base header, and initialize then asks the subclass for its bitmap, so createBitmap can
 * rely on these fields already being set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

abstract class RegionSegment extends Segment
{
    protected int width, height;
    protected int offsetX, offsetY;
    protected byte flags;
    protected int bitDepth;
    protected Bitmap2 bitmap;

    RegionSegment(SegmentHeader header)
    {
        super(header);
    }

    protected abstract Bitmap2 createBitmap();

    @Override
    protected void initialize()
    {
        super.initialize();
        bitmap = createBitmap();
    }

    @Override
    protected void readHeader()
    {
        super.readHeader();
        width = reader.readBits(4);
        height = reader.readBits(4);
        offsetX = reader.readBits(4);
        offsetY = reader.readBits(4);
        flags = (byte)reader.readBits(1);
        // Only the low three bits of flags form the bit depth, e.g. flags 0x0D give 5.
        bitDepth = flags & 0xff & 0x7;
        reader.checkNotEnd();
    }

    int getWidth()
    {
        return width;
    }

    int getHeight()
    {
        return height;
    }

    int getOffsetX()
    {
        return offsetX;
    }

    int getOffsetY()
    {
        return offsetY;
    }

    Bitmap2 getBitmap()
    {
        return bitmap;
    }

    int getBitDepth()
    {
        return bitDepth;
    }
}
