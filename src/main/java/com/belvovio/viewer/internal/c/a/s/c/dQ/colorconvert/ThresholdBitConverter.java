/*
 * Fills a byte array from a 1-bit target image region. When the starting column (format) is a
 * multiple of 8, packBits copies whole rows of bits. Otherwise each band-0 sample is read from the
 * raster and written as one byte through writePixel. encodeSample turns an RGB pixel into 0 or 1
 * by brightness.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.BitPixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class ThresholdBitConverter extends AbstractBufferedImageEncoder
{
	public ThresholdBitConverter(RasterBitmap target, BitmapRegion target18)
	{
		super(target, target18);
	}

	@Override
	protected PixelAccessor createSource(byte[] bytes)
	{
		return new BitPixelAccessor(bitsPerPixel, pitch, bytes);
	}

	@Override
	protected void fillPixelBytes(byte[] bytes)
	{
		if (format % 8 == 0)
		{
			// The fields are passed into parameters of the same names, which shadow them inside
			// packBits.
			packBits(bytes, format, componentCount, bitsPerPixel, regionWidth);
		}
		else
		{
			final WritableRaster raster = getRaster8();
			PixelIterator iterator = createDescriptor(bytes);
			iterator.visit(new PixelIterator.PixelVisitor()
			{
				@Override
				public void visitPixel(int x, int y, int dx, int dy, PixelAccessor source)
				{
					int sample = raster.getSample(dx, dy, 0);
					writePixel(sample, source);
				}
			});
		}
	}

	private void packBits(byte[] bytes, int format, int componentCount, int bitsPerPixel, int regionWidth)
	{
		byte[] dest = ((DataBufferByte) getDataBuffer8()).getData();

		// Here dest is the image buffer being read and bytes is the array being filled.
		int sourceRowStep = (int) Math.ceil(getImage().getWidth() / 8.0f);
		int destRowStep = (int) Math.ceil(bitsPerPixel / 8.0f);
		int bitShift = bitsPerPixel % 8;

		int sourcePos = format / 8 + componentCount * sourceRowStep;
		int destPos = 0;
		for (int y = 0; y < regionWidth; y++)
		{
			if (bitShift == 0)
			{
				System.arraycopy(dest, sourcePos, bytes, destPos, destRowStep);
			}
			else
			{
				System.arraycopy(dest, sourcePos, bytes, destPos, destRowStep - 1);
				byte lastByte = dest[sourcePos + destRowStep - 1];
				// Low bits past the row end are cleared, not merged. Example: a 13-pixel row gives
				// bitShift 5, and only the top 5 bits of its second byte survive.
				bytes[destPos + destRowStep - 1] = (byte) (lastByte & (int) (0xFF << 8 - bitShift));
			}
			sourcePos += sourceRowStep;
			// The pitch bytes after each output row are skipped and left as they were.
			destPos += pitch + destRowStep;
		}
	}

	@Override
	protected void writePixel(int sample, PixelAccessor source)
	{
		byte gray = (byte) sample;
		source.writeByte(gray);
	}

	private final double redWeight = 0.212655;
	private final double greenWeight = 0.715158;
	private final double blueWeight = 0.072187;

	private boolean isPassThrough(int r, int g, int b)
	{
		// True when the three channels, in some order, fall below 176, 128 and 96.
		return r < 176 && g < 128 && b < 96 || r < 176 && g < 96 && b < 128 || b < 176 && g < 128 && r < 96 || b < 176 && g < 96 && r < 128 || g < 176 && r < 128 && b < 96 || g < 176 && r < 96 && b < 128;
	}

	private float averageOf(int r, int g, int b)
	{
		return (r + g + b) / 3.0f;
	}

	@Override
	protected int encodeSample(int pixel)
	{
		int r = pixel >> 16 & 255;
		int g = pixel >> 8 & 255;
		int b = pixel & 255;
		// Example: 200,200,200 gives 1. 175,127,95 averages 132.3 but is pass-through, so it gives
		// 0, and 170,120,90 averages below 127, so it also gives 0.
		boolean apply = averageOf(r, g, b) > 127.0f && !isPassThrough(r, g, b);
		return apply ? 1 : 0;
	}
}
