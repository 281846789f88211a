/*
 * Holds image header fields and serializes them into a 17-byte header chunk body: the type tag,
 * width and height as 32-bit big-endian values, then bit depth, color type, compression, filter
 * and interlace as single bytes. The fields can be filled from a raw header object or through the
 * setters; the no-argument constructor leaves every field at zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;

/**
 * Represents the header chunk of the png file
 *
 */
public class HeaderChunk2 extends Chunk
{
	private byte bitDepth;
	private int colorType;
	private byte compressionMethod;
	private byte filterMethod;
	private long height;
	private byte interlaceMethod;
	private long width;

	/**
	 * Initializes a new instance of the {@link HeaderChunk2} class.
	 */
	public HeaderChunk2(PngHeader rawHeader)
	{
		this.bitDepth = rawHeader.getPixelDepth();
		this.colorType = rawHeader.getColorType();
		// Compression and filter method are set to zero here instead of being taken from
		// rawHeader.
		this.compressionMethod = 0;
		this.filterMethod = 0;
		this.height = rawHeader.getDataLength();
		this.width = rawHeader.getDataOffset();
		this.interlaceMethod = rawHeader.getInterlaceMethod();
	}

	public HeaderChunk2()
	{	// Parameterless constructor
	}

	public byte getBitDepth()
	{
		return bitDepth;
	}

	public void setBitDepth(byte value)
	{
		bitDepth = value;
	}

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
		return compressionMethod;
	}

	public void setCompressionMethod(byte value)
	{
		compressionMethod = value;
	}

	public byte getFilterMethod()
	{
		return filterMethod;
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
		return interlaceMethod;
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
	protected byte[] buildData()
	{
		// 4 tag bytes plus two 4-byte dimensions plus 5 single bytes make 17; the single-byte
		// fields sit at indexes 12 to 16.
		byte[] bytes = new byte[4 + (4 * 2) + 5];
		ByteConverter.writeUInt32(ChunkType.IHDR, bytes, 0);
		ByteConverter.writeUInt32(width, bytes, 4);
		ByteConverter.writeUInt32(height, bytes, 8);
		bytes[12] = bitDepth;
		// The cast keeps only the low eight bits of colorType, so 6 stays 6 but 262 would also
		// become 6.
		bytes[13] = (byte)colorType;
		bytes[14] = compressionMethod;
		bytes[15] = filterMethod;
		bytes[16] = interlaceMethod;
		return bytes;
	}

}
