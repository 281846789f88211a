/*
 * Gathers BMP header values and writes the 14-byte file header, the 40-byte info header and the
 * palette through a DefaultByteWriter. The defaults describe an uncompressed, one-plane, 1-bit
 * image with two palette colors from BlackWhitePalette. Call computeLayout after width, height,
 * bitsPerPixel and colorsUsed are set and before write, because write emits fileSize and imageSize
 * as stored and both stay 0 until computeLayout runs. write returns the offset where the pixel
 * rows must start.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;

public class BmpImage
{
	public BmpImage()
	{
		createPalette();
	}

	private int fileSize;
	private int width;
	private int height;
	private int planes = 1;
	private int bitsPerPixel = 1;
	private int compression = 0;
	private int imageSize;
	private int xPixelsPerMeter = 0;
	private int yPixelsPerMeter = 0;
	private int colorsUsed = 2;
	private int importantColors = 0;
	private int pixelDataOffset;
	private PathSegments palette;

	private void createPalette()
	{
		palette = new BlackWhitePalette();
	}

	/*
	 * Metadata
	 */
	public int getFileSize()
	{
		return this.fileSize;
	}

	public void setWidth(int value)
	{
		this.width = value;
	}

	public void setHeight(int value)
	{
		this.height = value;
	}

	public int getBitsPerPixel()
	{
		return this.bitsPerPixel;
	}

	public void setBitsPerPixel(int value)
	{
		this.bitsPerPixel = value;
	}

	public void setColorsUsed(int value)
	{
		this.colorsUsed = value;
	}

	public void setImportantColors(int value)
	{
		this.importantColors = value;
	}

	public int getPixelDataOffset()
	{
		return this.pixelDataOffset;
	}

	public PathSegments getPalette()
	{
		return this.palette;
	}

	public void setPalette(PathSegments value)
	{
		this.palette = value;
	}

	public int getPlanes()
	{
		return this.planes;
	}

	public void setPlanes(int value)
	{
		this.planes = value;
	}

	public int write(DefaultByteWriter writer)
	{
		// Headers plus 4 bytes per palette entry; with two colors this is 14 + 40 + 8 = 62.
		this.pixelDataOffset = 14 + 40 + (this.colorsUsed * 4);

		// begin file header
		writer.writeByte((byte)'B');
		writer.writeByte((byte)'M');
		// Masking with 0xffffffffL hands writeUInt the same 32 bits as an unsigned long, so a
		// negative int is not sign-extended.
		writer.writeUInt(this.fileSize&0xffffffffL);
		writer.writeUShort(0);
		writer.writeUShort(0);
		writer.writeUInt(this.pixelDataOffset&0xffffffffL);

		// begin Info header
		writer.writeUInt(40&0xffffffffL);
		writer.writeInt(this.width);
		// In the BMP format a positive height means the rows are stored bottom-up.
		writer.writeInt(this.height);
		writer.writeUShort(this.planes&0xffff);
		writer.writeUShort(this.bitsPerPixel&0xffff);
		writer.writeUInt(this.compression&0xffffffffL);
		writer.writeUInt(this.imageSize&0xffffffffL);
		writer.writeInt(this.xPixelsPerMeter);
		writer.writeInt(this.yPixelsPerMeter);
		writer.writeUInt(this.colorsUsed&0xffffffffL);
		writer.writeUInt(this.importantColors&0xffffffffL);

		// Pixel data lands at the returned offset only if the palette writes exactly colorsUsed *
		// 4 bytes.
		if (this.palette != null)
		{
			this.palette.writeTo(writer);
		}
		return pixelDataOffset;
	}

	public void computeLayout()
	{
		// Row length in bytes, rounded up to whole bytes and padded below to a multiple of 4. For
		// example, 80 pixels at 1 bit is 10 bytes, padded to 12; 100 pixels is 13 bytes, padded
		// to 16.
		int alignedWidth = (this.bitsPerPixel * this.width + 7) / 8;

		// align the width
		if ((alignedWidth % 4) > 0)
		{
			alignedWidth += (4 - (alignedWidth % 4));
		}

		// Padded row length times height. For width 100 and height 10 at 1 bit this is 16 * 10 =
		// 160 bytes, which gives a fileSize of 62 + 160 = 222 with two colors.
		this.imageSize = alignedWidth * this.height;
		this.fileSize = 14 + 40 + (colorsUsed * 4) + this.imageSize;
	}

	public void setXPixelsPerMeter(int value)
	{
		this.xPixelsPerMeter = value;
	}

	public void setYPixelsPerMeter(int value)
	{
		this.yPixelsPerMeter = value;
	}
}
