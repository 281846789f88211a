/*
 * Transfers 4-bit-per-pixel source data into the target region. With an even starting column
 * (format), rows are copied byte-wise into the image buffer, two pixels per byte. With an odd one,
 * each nibble is read through a NibblePixelAccessor and stored as a band-0 sample. On the
 * color-model path, mapSample looks the nibble up in Palette.colors16.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.NibblePixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging2.Palette;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class PackedNibbleConverter extends AbstractRasterConverter
{
	public PackedNibbleConverter(RasterBitmap target, BitmapRegion target18, BitmapData2 source)
	{
		super(target, target18, source);
	}

	@Override
	protected PixelAccessor createSource(byte[] bytes)
	{
		return new NibblePixelAccessor(bitsPerPixel, pitch, bytes);
	}

	@Override
	protected int mapSample(int sample)
	{
		return Palette.colors16[sample];
	}

	@Override
	protected void writePixels()
	{
		byte[] bytes = getSourceBytes();
		if (format % 2 == 0)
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

		// Example: image width 10 gives 5 bytes per row. Format 2 with a 5-pixel region gives
		// sourceRowStep 3, oddWidth true and oddBound false (7 < 10), so 2 bytes are copied and
		// the third is merged.
		int destRowStep = (int) Math.ceil(getImage().getWidth() / 2.0f);
		int sourceRowStep = (int) Math.ceil(bitsPerPixel / 2.0f);
		boolean oddWidth = bitsPerPixel % 2 != 0;
		// When the region reaches the image's right edge, the last byte is copied whole instead of
		// merged.
		boolean oddBound = format + bitsPerPixel >= getImage().getWidth();

		// format / 2 is exact because this path requires an even format.
		int destPos = format / 2 + componentCount * destRowStep;
		int sourcePos = 0;
		for (int y = 0; y < regionWidth; y++)
		{
			if (oddWidth && !oddBound)
			{
				System.arraycopy(bytes, sourcePos, dest, destPos, sourceRowStep - 1);
				// Masking rather than plain assignment keeps the destination's low nibble, which
				// holds the pixel just right of the region.
				byte lastByte = bytes[sourcePos + sourceRowStep - 1];
				// only the high nibble of the last byte belongs to the region
				dest[destPos + sourceRowStep - 1] = (byte) ((dest[destPos + sourceRowStep - 1] & 0x0F) | (lastByte & 0xF0));
			}
			else
			{
				System.arraycopy(bytes, sourcePos, dest, destPos, sourceRowStep);
			}
			destPos += destRowStep;
			// Consecutive source rows are pitch bytes beyond their packed length apart.
			sourcePos += pitch + sourceRowStep;
		}
	}
}
