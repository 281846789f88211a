/*
 * Transfers 1-bit-per-pixel source data into the target region. When the starting column (format)
 * is a multiple of 8, rows are copied byte-wise into the image buffer. Otherwise each bit is read
 * through a BitPixelAccessor and stored as a band-0 sample. On the color-model path, mapSample
 * turns bit 0 into opaque black and any other value into opaque white.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.BitPixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BitPackedIndexedWriter extends AbstractRasterConverter
{
	public BitPackedIndexedWriter(RasterBitmap target, BitmapRegion target18, BitmapData2 source)
	{
		super(target, target18, source);
	}

	@Override
	protected PixelAccessor createSource(byte[] bytes)
	{
		return new BitPixelAccessor(bitsPerPixel, pitch, bytes);
	}

	@Override
	protected int mapSample(int sample)
	{
		return sample == 0 ? blackIndex : whiteIndex;
	}

	@Override
	protected void writePixels()
	{
		byte[] bytes = getSourceBytes();
		// Only a byte-aligned start lets source bytes line up with destination bytes; any other
		// start would need bits shifted.
		if (format % 8 == 0)
		{
			transferRows(bytes);
		}
		else
		{
			final WritableRaster raster = getRaster8();
			PixelAccessor accessor = createSource(bytes);
			final PixelIterator iterator = new PixelIterator(format, componentCount, bitsPerPixel, regionWidth, accessor);
			iterator.visit(new PixelIterator.PixelVisitor()
			{
				@Override
				public void visitPixel(int x, int y, int dx, int dy, PixelAccessor source)
				{
					byte b = source.readByte();
					raster.setSample(dx, dy, 0, b);
				}
			});
		}
	}

	private void transferRows(byte[] bytes)
	{
		byte[] dest = ((DataBufferByte) getDataBuffer8()).getData();

		// These are the bytes per image row and per region row, rounded up. Example: a 13-pixel
		// region row needs 2 bytes with bitShift 5, so 1 byte is copied whole and the top 5 bits
		// of the second are merged.
		int destRowStep = (int) Math.ceil(getImage().getWidth() / 8.0f);
		int sourceRowStep = (int) Math.ceil(bitsPerPixel / 8.0f);
		int bitShift = bitsPerPixel % 8;

		// format / 8 is exact here because this path needs format % 8 == 0.
		int destPos = format / 8 + componentCount * destRowStep;
		int sourcePos = 0;
		for (int y = 0; y < regionWidth; y++)
		{
			if (bitShift == 0)
			{
				System.arraycopy(bytes, sourcePos, dest, destPos, sourceRowStep);
			}
			else
			{
				System.arraycopy(bytes, sourcePos, dest, destPos, sourceRowStep - 1);
				byte lastByte = bytes[sourcePos + sourceRowStep - 1];
				// Only the high bitShift bits of the last byte are taken. For bitShift 2 the mask
				// is 0xC0, and the low bits of that destination byte keep their pixels.
				dest[destPos + sourceRowStep - 1] = (byte) (lastByte & (int) (0xFF << 8 - bitShift)
						| dest[destPos + sourceRowStep - 1] & 0xFF >> bitShift);
			}
			destPos += destRowStep;
			// Consecutive source rows are pitch bytes beyond their packed length apart.
			sourcePos += pitch + sourceRowStep;
		}
	}

	private static final int blackIndex = ArgbColor.fromArgb(255, 0, 0, 0).toArgb(); //black
	private static final int whiteIndex = ArgbColor.fromArgb(255, 255, 255, 255).toArgb(); //white
}
