/*
 * Holds a raster's size, stride, pixel format code, flags and pixel bytes wrapped in a Guid2. It
 * also provides static helpers that compute row stride and byte offsets. readPixels combines the
 * stride with the bytes per pixel from ImageBase.getPixelFormatSize to find a pixel's bytes in the
 * buffer.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.cache2.ObjectRef;
import com.belvovio.viewer.internal.c.a.e.a.core.Guid2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ImageBase;

public final class RasterImage2
{
	private int height;
	private int width;
	private int stride;
	private int pixelFormat;
	private int flags;
	private Guid2 pixelData;

	/**
	 * Leaves pixelData null, so copyTo and readPixels fail until setPixelData is called.
	 */
	public RasterImage2()
	{
	}

	public RasterImage2(int width, int height, int pixelFormat, int stride, int flags, byte[] pixelData)
	{
		this.height = height;
		this.width = width;
		this.stride = stride;
		this.pixelFormat = pixelFormat;
		this.flags = flags;
		this.setPixelData(new Guid2(ObjectRef.wrap(pixelData)));
	}

	public int getHeight()
	{
		return this.height;
	}

	public int getWidth()
	{
		return this.width;
	}

	public Guid2 getPixelData()
	{
		return pixelData;
	}

	public void setPixelData(Guid2 value)
	{
		pixelData = value;
	}

	// *** Helper functions ***
	public static int computeStride(int width, int bitsPerPixel)
	{
		// Rounds the row's bit count up to whole 32-bit words and returns bytes. For example,
		// width 10 at 24 bits is 240 bits: 240/32*4 = 28, and 240 % 32 = 16 adds 4, giving 32.
		return (width * bitsPerPixel / 32 * 4) + (width * bitsPerPixel % 32 > 0 ? 4 : 0);
	}

	// Subtracts the bytes taken by the first x pixels from rowBase
	public static int computeRowOffset(int x, int bitsPerPixel, int rowBase)
	{
		// Example at 4 bits per pixel and x 3: 8/4 = 2 pixels per byte, 3 % 2 is nonzero so mod
		// becomes 2, and the result is rowBase - (1 + 1) = rowBase - 2. At 24 bits and x 3 it is
		// rowBase - 9.
		int mod = 1;
		int offset = 0;

		if (bitsPerPixel < 8)
		{
			mod += ((x % (8 / bitsPerPixel)) != 0 ? 1 : 0);
			offset = rowBase - ((x / (8 / bitsPerPixel)) + (mod - 1));
		}
		else
		{
			offset = rowBase - (x * (bitsPerPixel >> 3));
		}

		return offset;
	}

	public int getStride()
	{
		return this.stride;
	}

	public void copyTo(RasterImage2 rasterDataTarget)
	{
		rasterDataTarget.height = this.height;
		rasterDataTarget.width = this.width;

		rasterDataTarget.pixelFormat = this.pixelFormat;
		rasterDataTarget.flags = this.flags;
		rasterDataTarget.stride = this.stride;

		// The new Guid2 wraps the same inner value as the source, so the two images get distinct
		// Guid2 objects over one shared value; a null source pixelData throws.
		rasterDataTarget.setPixelData(new Guid2(this.getPixelData().getValue()));
	}

	public void readPixels(int x, int y, int[] pixel)
	{
		// Valid coordinates are 0 to width-1 and 0 to height-1 inclusive.
		if (x < 0 || x > this.width - 1 || y < 0 || y > this.height - 1)
		{
			throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
		}

		int bytesPerPixel = ImageBase.getPixelFormatSize(pixelFormat) >> 3;
		// Formats under 8 bits per pixel give 0 here, so the call returns without writing to
		// pixel.
		if (bytesPerPixel == 0)
		{
			return;
		}

		int stride = this.stride;
		byte[] buffer = (byte[])this.getPixelData().getValue().getValue();
		// Example: x 2, y 1, 3 bytes per pixel and stride 32 give offset 6 + 32 = 38. pixel needs
		// at least bytesPerPixel slots, and each byte widens with sign, so values above 127 arrive
		// negative.
		int offset = x * bytesPerPixel + y * stride;
		for (int i = 0; i < bytesPerPixel; i++)
		{
			pixel[i] = buffer[offset++];
		}
	}
}
