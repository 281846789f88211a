/*
 * Fills a byte array from the target image's 4-byte pixels, moving each pixel's first byte to the
 * end. fillPixelBytes replaces the row-visitor path, so createRowVisitor only throws if it is
 * reached.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

import java.awt.image.DataBufferByte;

public class RgbaReorderConverter extends ArgbConverter
{
	public RgbaReorderConverter(RasterBitmap target, BitmapRegion target18)
	{
		super(target, target18);
	}

	@Override
	protected RasterPairIterator.RasterPairVisitor createRowVisitor()
	{
		throw new ImageFormatException("This method must not be called!");
	}

	@Override
	protected void fillPixelBytes(byte[] bytes)
	{
		byte[] dest = ((DataBufferByte) getDataBuffer8()).getData();

		if (format == 0 && componentCount == 0 && bitsPerPixel == getImage().getWidth()
				&& regionWidth == getImage().getHeight() && pitch == 0)
		{
			// Whole image with no padding: every pixel is moved in one pass.
			copyReordered(dest, bytes, 0, 0, bitsPerPixel * regionWidth);
		}
		else
		{
			final int destRowStep = getImage().getWidth() * 4;
			final int rowLength = bitsPerPixel * 4;
			int destPos = format * 4 + componentCount * destRowStep;
			int sourcePos = 0;
			for (int y = 0; y < regionWidth; y++)
			{
				// The image buffer is passed first and the output array second, so destPos indexes
				// the image and sourcePos the output. Output rows are pitch bytes beyond their
				// length apart.
				copyReordered(dest, bytes, destPos, sourcePos, bitsPerPixel);
				destPos += destRowStep;
				sourcePos += pitch + rowLength;
			}
		}
	}

	private void copyReordered(byte[] dest, byte[] bytes, int destPos, int sourcePos, int width)
	{
		for (int x = 0; x < width; destPos += 4, sourcePos += 4, x++)
		{
			// Image bytes 40,10,20,30 become 10,20,30,40 in the output.
			bytes[sourcePos] = dest[destPos + 1];
			bytes[sourcePos + 1] = dest[destPos + 2];
			bytes[sourcePos + 2] = dest[destPos + 3];
			bytes[sourcePos + 3] = dest[destPos];
		}
	}
}
