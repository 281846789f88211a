/*
 * Models the PNG IHDR chunk. It is filled either field by field through its setters or from a
 * PngOptions2, which sets the size, bit depth, color type and progressive flag while compression
 * and filter method stay 0. toBytes writes 17 bytes: the type, width, height and five one-byte
 * fields.
 */
package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

/** Represents the IHDR chunk.*/
public class ImageHeaderChunk extends Chunk
{

    /** Initializes a new instance of the ImageHeaderChunk class.*/
    public ImageHeaderChunk(PngOptions2 pngImage)
    {
        // The progressive flag from the options becomes the interlace method, and compression and
        // filter method are fixed at 0.
        bitDepth = pngImage.getBitDepth();
        colorType = pngImage.getColorType();
        compressionMethod = 0;
        filterMethod = 0;
        height = pngImage.getHeight();
        width = pngImage.getWidth();
        interlaceMethod = pngImage.getProgressive();
    }

    /**
     * Leaves every field at zero until the setters are called.
     */
    public ImageHeaderChunk()
    {
    }


    public byte getBitDepth()
    {
        return (byte) bitDepth;
    }

    public void setBitDepth(byte value)
    {
        bitDepth = value;
    }


    /**
     * Kept as an int, unlike the other one-byte fields, but toBytes writes only its low eight
     * bits, so a value of 256 is written as 0.
     */
    public int getColorType()
    {
        return colorType;
    }

    public void setColorType(int value)
    {
        colorType = value;
    }


    public byte getCompressionMethod()
    {
        return (byte) compressionMethod;
    }

    public void setCompressionMethod(byte value)
    {
        compressionMethod = value;
    }


    public byte getFilterMethod()
    {
        return (byte) filterMethod;
    }

    public void setFilterMethod(byte value)
    {
        filterMethod = value;
    }


    public long getHeight()
    {
        return height;
    }

    public void setHeight(long value)
    {
        height = value;
    }


    public byte getInterlaceMethod()
    {
        return (byte) interlaceMethod;
    }

    public void setInterlaceMethod(byte value)
    {
        interlaceMethod = value;
    }


    public long getWidth()
    {
        return width;
    }

    public void setWidth(long value)
    {
        width = value;
    }

    @Override
    protected byte[] toBytes()
    {
        // Layout: four bytes of chunk type, width at offset 4, height at offset 8, then bit depth,
        // color type, compression, filter and interlace method at offsets 12 through 16.
        byte[] bytes = new byte[17];
        ByteConverter2.writeUnsignedInt(ChunkTypes.ihdrType, bytes, 0);
        // Width and height are longs so that values up to 4294967295 fit without turning negative.
        ByteConverter2.writeUnsignedInt(width, bytes, 4);
        ByteConverter2.writeUnsignedInt(height, bytes, 8);
        bytes[12] = (byte) bitDepth;
        bytes[13] = (byte) colorType;
        bytes[14] = (byte) compressionMethod;
        bytes[15] = (byte) filterMethod;
        bytes[16] = (byte) interlaceMethod;
        return bytes;
    }

    private long width;
    private long height;
    private byte interlaceMethod;
    private byte compressionMethod;
    private byte bitDepth;
    private int colorType;
    private byte filterMethod;
}
