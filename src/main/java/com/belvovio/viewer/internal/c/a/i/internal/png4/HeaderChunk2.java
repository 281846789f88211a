/*
 * Holds the IHDR fields and encodes them as a 17-byte body: the type code, width and height as
 * four-byte big-endian values, then five single bytes. It can be filled from a PngInfo in one
 * step, or built empty and filled with setters. Nothing checks the values before encoding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;

public class HeaderChunk2 extends Chunk {

	private long width;
	private long height;
	private byte bitDepth;
	private int colorType;
	private byte compressionMethod;
	private byte filterMethod;
	private byte interlaceMethod;

	/**
	 * Takes bit depth and color type straight from the PngInfo. Height comes from getSeed, width
	 * from getOffset and the interlace byte from getTransparency. Compression and filter are set
	 * to 0.
	 */
	public HeaderChunk2(PngInfo pi) {
		bitDepth = pi.getBitDepth();
		colorType = pi.getColorType();
		compressionMethod = 0;
		filterMethod = 0;
		height = pi.getSeed();
		width = pi.getOffset();
		interlaceMethod = pi.getTransparency();
	}

	/**
	 * Leaves every field at zero until the setters run.
	 */
	public HeaderChunk2() {
	}

	public byte getBitDepth() {
		return bitDepth;
	}

	public void setBitDepth(byte bitDepth) {
		this.bitDepth = bitDepth;
	}

	/**
	 * @return the colorType
	 */
	public int getColorType() {
		return colorType;
	}

	/**
	 * @param colorType the colorType to set
	 */
	public void setColorType(int colorType) {
		this.colorType = colorType;
	}

	/**
	 * @return the compressionMethod
	 */
	public byte getCompressionMethod() {
		return compressionMethod;
	}

	/**
	 * @param compressionMethod the compressionMethod to set
	 */
	public void setCompressionMethod(byte compressionMethod) {
		this.compressionMethod = compressionMethod;
	}

	/**
	 * @return the filterMethod
	 */
	public byte getFilterMethod() {
		return filterMethod;
	}

	/**
	 * @param filterMethod the filterMethod to set
	 */
	public void setFilterMethod(byte filterMethod) {
		this.filterMethod = filterMethod;
	}

	/**
	 * @return the height
	 */
	public long getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(long height) {
		this.height = height;
	}

	/**
	 * @return the interlaceMethod
	 */
	public byte getInterlaceMethod() {
		return interlaceMethod;
	}

	/**
	 * @param interlaceMethod the interlaceMethod to set
	 */
	public void setInterlaceMethod(byte interlaceMethod) {
		this.interlaceMethod = interlaceMethod;
	}

	public long getWidth() {
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	@Override
	protected byte[] encode() {
		// 4 type bytes + 4 width + 4 height + 5 single bytes = 17, which is the whole array
		// length.
		int dataOffset = 4 + 4 + 9;

		byte[] bytes = new byte[dataOffset];
		BigEndianConverter.writeUInt32(ChunkType.IHDR, bytes, 0);
		BigEndianConverter.writeUInt32(width, bytes, 4);
		BigEndianConverter.writeUInt32(height, bytes, 8);

		bytes[12] = this.bitDepth;
		// colorType is an int, so the cast keeps only its low eight bits; for example 0x106 is
		// written as 0x06.
		bytes[13] = (byte) this.colorType;
		bytes[14] = this.compressionMethod;
		bytes[15] = this.filterMethod;
		bytes[16] = this.interlaceMethod;

		return bytes;
	}
}
