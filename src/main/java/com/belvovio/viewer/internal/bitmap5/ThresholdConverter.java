/*
 * Turns a bitmap into one bit per pixel by comparing the sum of three colour bytes with 500. Both
 * entry points first take a 32 bpp copy of the pixels through loadPixels, then packBits fills a
 * byte array row by row. toMonochromeBytes returns that array with tightly packed rows, while
 * convert writes it into a new 1 bpp bitmap using that bitmap's stride.
 */
package com.belvovio.viewer.internal.bitmap5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid2;
import com.belvovio.viewer.internal.c.a.n.internal.convert.ByteConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BitPacker;

public class ThresholdConverter
{
	/**
	 * convert sets this and toMonochromeBytes clears it, so toMonochromeBytes always sees
	 * false, whether or not convert ran before.
	 */
	private boolean Inverted;

	/**
	* Converts Bitmap to MONOCHROME;
	*/
	public byte[] toMonochromeBytes(Bitmap2 source)
	{
		this.Inverted = false;
		PixelBuffer sourcePixels = loadPixels(source);
		// Bytes per row, rounded up from the pixel count over 8: 10 pixels give 1 + 1 = 2.
		int destStride = ((sourcePixels.getDepth() / 8) + ((sourcePixels.getDepth() % 8) > 0 ? 1 : 0));
		return this.packBits(sourcePixels, destStride);
	}

	public Bitmap2 convert(Bitmap2 source)
	{
		this.Inverted = true;
		PixelBuffer sourcePixels = loadPixels(source);
		// 196865: 1 bpp indexed pixel format
		Bitmap2 result = new Bitmap2(source.getWidth(), source.getHeight(), 196865);
		result.setResolution(source.getDpiX(), source.getDpiY());
		// lock mode 2: write access
		BitmapData2 destBitmapData = result.lockBits(new IntRectangle(0, 0, result.getWidth(), result.getHeight()), 2, 196865);
		// The destination's stride is used so each packed row starts where the locked bitmap
		// expects it.
		byte[] pixels = this.packBits(sourcePixels, destBitmapData.getStride());
		destBitmapData.setPixels(new Guid2(ByteConverter2.fromBytes(pixels)));
		result.unlockBits(destBitmapData);
		return result;
	}

	private byte[] packBits(PixelBuffer source, int destStride)
	{
		byte[] result = new byte[destStride * source.getWidth()];
		BitPacker bw = new BitPacker(result);
		// getWidth is the row count and getHeight the source stride, so row y starts at byte y *
		// stride; setPosition restarts each packed row at y * destStride.
		for (int y = 0; y < source.getWidth(); y++)
		{
			int sourceStride = y * source.getHeight();
			bw.setPosition(y * destStride);
			this.packRow(source, bw, sourceStride);
		}

		bw.flush();
		return result;
	}

	private void packRow(PixelBuffer source, BitPacker bw, int sourceStride)
	{
		for (int x = 0; x < source.getDepth(); x++)
		{
			// Adds bytes 0 to 2 of each 4-byte pixel and skips byte 3, giving 0 to 765. Example:
			// 200 + 200 + 200 = 600.
			int colorSum = (source.getPixels()[sourceStride] & 0xFF) +
				(source.getPixels()[sourceStride + 1] & 0xFF) +
				(source.getPixels()[sourceStride + 2] & 0xFF);
			// With Inverted false, a sum of 400 sets the bit and 600 leaves it clear; with
			// Inverted true it is the reverse. A sum of exactly 500 sets no bit in either case.
			boolean white = this.Inverted ? colorSum > 500 : colorSum < 500;
			if (white)
			{
				bw.accumulate();
			}

			bw.writeBit();
			sourceStride += 4; // 4 bytes per pixel
		}
	}

	private static PixelBuffer loadPixels(Bitmap2 source)
	{
		Bitmap2 bitmap32Bpp = null;
		try
		{
			// 2498570: 32 bpp ARGB pixel format
			if (source.getPixelFormat() != 2498570)
			{
				// Other formats are drawn onto a temporary 32 bpp bitmap at the same resolution,
				// and the Graphics2 is disposed even if drawing fails.
				bitmap32Bpp = new Bitmap2(source.getWidth(), source.getHeight(), 2498570);
				bitmap32Bpp.setResolution(source.getDpiX(), source.getDpiY());
				Graphics2 graphics = ImageFormatDetector.convertColorSpace(bitmap32Bpp);
				try
				{
					graphics.drawImage(source, 0, 0);
				}
				finally
				{
					if (graphics != null)
					{
						graphics.dispose();
					}
				}
			}
			else
			{
				bitmap32Bpp = source;
			}

			// lock mode 1: read access
			BitmapData2 bitmapData = bitmap32Bpp.lockBits(new IntRectangle(0, 0, bitmap32Bpp.getWidth(), bitmap32Bpp.getHeight()),
				1, 2498570);
			PixelBuffer pixelBuffer = new PixelBuffer(bitmapData);
			// PixelBuffer has already copied the bytes, so the lock can be released before
			// returning.
			bitmap32Bpp.unlockBits(bitmapData);
			return pixelBuffer;
		}
		finally
		{
			// Only the temporary bitmap is disposed, never the caller's source.
			if (bitmap32Bpp != source && bitmap32Bpp != null)
			{
				bitmap32Bpp.dispose();
			}
		}
	}
}
