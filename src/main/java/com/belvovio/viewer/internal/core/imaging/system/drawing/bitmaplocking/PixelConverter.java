/*
 * Base for converters between a RasterBitmap and the bytes of a locked region. The constructor
 * unpacks the region's rectangle into format, componentCount, bitsPerPixel and regionWidth, and
 * adjusts them in the pass-through case. It then derives rowBytes and pitch from bitsPerPixel and
 * the bits per sample of the region's height value. Subclasses use those fields through
 * createDescriptor, which wraps a byte array in a PixelAccessor and a PixelIterator, and reach the
 * source pixels through the image, raster and data buffer helpers.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking;

import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelIterator;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class PixelConverter
{
    protected RasterBitmap source;
    protected BitmapRegion region;

    protected int format;
    protected int componentCount;
    protected int bitsPerPixel;
    protected int regionWidth;
    protected int rowBytes;
    protected int pitch;

    protected PixelConverter(RasterBitmap source, BitmapRegion region)
    {
        this.source = source;
        this.region = region;
        // The rectangle's X, Y, width and height are read as these four values as they stand, not
        // as geometry.
        format = region.getData().getX();
        componentCount = region.getData().getY();
        bitsPerPixel = region.getData().getWidth();
        regionWidth = region.getData().getHeight();
        // In the pass-through case the start offset becomes 0 and bitsPerPixel takes the source
        // bitmap's whole width.
        if (isPassThrough(getSourceFormat(), getFlags(), format))
        {
            format = 0;
            bitsPerPixel = this.source.getWidth();
        }

        // Derived after the pass-through change, so both follow the adjusted bitsPerPixel; they
        // are not recomputed if the fields change later.
        rowBytes = BitmapData2.computeBytesPerRow(bitsPerPixel, getBitsPerSample());
        pitch = BitmapData2.computeRowOffset(bitsPerPixel, getBitsPerSample(), rowBytes);
    }

    // Same format on both sides and a start offset that needs no sub-byte shifting
    private boolean isPassThrough(int sourceFormat, int flags, int format)
    {
        if (sourceFormat == flags)
        {
            if (format == 0)
                return true;

            // Example: flags 196865 with format 16 passes since 16 % 8 is 0, while format 12 does
            // not.
            if (flags == 196865 && format % 8 == 0)
                return true;

            if (flags == 197634 && format % 2 == 0)
                return true;
        }

        return false;
    }

    protected int getSourceFormat()
    {
        return  source.getPixelFormat();
    }

    protected BufferedImage getImage()
    {
        return  source.getBufferedImage();
    }

    protected WritableRaster getRaster8()
    {
        return  getImage().getRaster();
    }

    protected DataBuffer getDataBuffer8()
    {
        return  getImage().getRaster().getDataBuffer();
    }

    protected int getRegionWidth()
    {
        return  region.getWidth();
    }

    /**
     * Returns the region's height value, which BitmapLocker fills with its level argument.
     */
    protected int getFlags()
    {
        return  region.getHeight();
    }

    protected int getBitsPerSample()
    {
        return  PixelFormats.getBitsPerPixel(getFlags());
    }

    protected boolean hasBit0(int flag)
    {
        return (flag & 1) != 0;
    }

    protected boolean hasBit1(int flag)
    {
        return (flag & 2) != 0;
    }

    protected PixelIterator createDescriptor(byte[] values)
    {
        return new PixelIterator(this.format, this.componentCount, this.bitsPerPixel, this.regionWidth, this.createSource(values));
    }

    protected PixelAccessor createSource(byte[] rawData)
    {
        return new PixelAccessor(this.bitsPerPixel, this.pitch, rawData);
    }

    protected Object createSampleArray(Raster src)
    {
        // One slot per band in the buffer's primitive type: a 3-band TYPE_BYTE raster gives
        // byte[3]; other types, such as TYPE_SHORT, throw.
        int samples = src.getNumBands();
        int type = src.getDataBuffer().getDataType();

        switch (type)
        {
            case DataBuffer.TYPE_BYTE: return new byte[samples];
            case DataBuffer.TYPE_USHORT: return new short[samples];
            case DataBuffer.TYPE_INT: return new int[samples];
            case DataBuffer.TYPE_FLOAT: return new float[samples];
            case DataBuffer.TYPE_DOUBLE: return new double[samples];
            default: throw new IllegalArgumentException("Unknown data buffer type: " + type);
        }
    }
}
