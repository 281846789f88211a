package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.png.image.PngInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// <summary>Contains general information about the PNG image, such as width, height, bit depth, color type etc.</summary>
public class PngHeaderChunk extends PngChunk2
{
    private byte bitDepth;
    private int colorType;
    private byte compressionMethod;
    private byte filterMethod;
    private long width;
    private byte interlaceMethod;
    private long height;

    /// <summary>
    ///     Initializes a new instance of the <see cref="PngHeaderChunk"/> class.
    /// </summary>
    /// <param name="info">The PNG metadata.</param>
    public PngHeaderChunk(PngInfo info)
    {
        this.bitDepth = info.getBitDepth();
        this.colorType = info.getColorType();
        // 0 is the only compression method and filter method PNG defines.
        this.compressionMethod = 0;
        this.filterMethod = 0;
        // width takes the info's length and height its dataSize; encodeBody writes height first,
        // so offset 4 receives dataSize and offset 8 receives length.
        this.width = info.getLength();
        this.height = info.getDataSize();
        this.interlaceMethod = info.getInterlaceMethod();
    }

    public PngHeaderChunk()
    {
    }

    /// <summary>Gets or sets the bit depth.</summary>
    /// <value>The bit depth.</value>
    public byte getBitDepth()
    {
        return this.bitDepth;
    }

    public void setBitDepth(byte value)
    {
        this.bitDepth = value;
    }

    /// <summary>Gets or sets the type of the color.</summary>
    /// <value>The type of the color.</value>
    public int getColorType()
    {
        return this.colorType;
    }

    public void setColorType(int value)
    {
        this.colorType = value;
    }

    /// <summary>Sets the compression method.</summary>
    /// <value>The compression method.</value>
    public void setCompressionMethod(byte value)
    {
        this.compressionMethod = value;
    }

    /// <summary>Sets the filter method.</summary>
    /// <value>The filter method.</value>
    public void setFilterMethod(byte value)
    {
        this.filterMethod = value;
    }

    /// <summary>Gets or sets the width of the image.</summary>
    /// <value>The width.</value>
    public long getWidth()
    {
        return this.width;
    }

    public void setWidth(long value)
    {
        this.width = value;
    }

    /// <summary>Gets or sets the interlace method.</summary>
    /// <value>The interlace method.</value>
    public byte getInterlaceMethod()
    {
        return this.interlaceMethod;
    }

    public void setInterlaceMethod(byte value)
    {
        this.interlaceMethod = value;
    }

    /// <summary>Gets or sets the height of the image.</summary>
    /// <value>The height.</value>
    public long getHeight()
    {
        return this.height;
    }

    public void setHeight(long value)
    {
        this.height = value;
    }

    @Override
    protected byte[] encodeBody()
    {
        // 17 bytes: the IHDR type and 13 data bytes.
        byte[] buffer = new byte[17];
        ByteConverter2.writeUInt32(1229472850L, buffer, 0);

        ByteConverter2.writeUInt32(this.height, buffer, 4);
        ByteConverter2.writeUInt32(this.width, buffer, 8);

        // Bit depth, color type, compression, filter and interlace take one byte each; the color
        // type cast keeps only its low 8 bits.
        buffer[12] = this.bitDepth;
        buffer[13] = (byte) this.colorType;
        buffer[14] = this.compressionMethod;
        buffer[15] = this.filterMethod;

        buffer[16] = this.interlaceMethod;

        return buffer;
    }
}
