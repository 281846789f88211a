/*
 * Copies 4-byte pixels from the source into the target's byte buffer, rotating each pixel's bytes
 * one place to the right. writePixels replaces the inherited pair-visitor path, so
 * createPairVisitor only throws if it is reached. Here format and componentCount act as the
 * region's starting column and row, bitsPerPixel as pixels per row and regionWidth as the row
 * count.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

import java.awt.image.DataBufferByte;

public class ArgbRotatingWriter extends Abgr32Decoder
{
	public ArgbRotatingWriter(RasterBitmap target, BitmapRegion target18, BitmapData2 source)
	{
		super(target, target18, source);
	}

	@Override
	protected RasterPairIterator.RasterPairVisitor createPairVisitor()
	{
		throw new ImageFormatException("This method must not be called!");
	}

	@Override
	protected void writePixels()
	{
		final byte[] sourcePixels = getSourceBytes();
		final byte[] bytes = ((DataBufferByte) getDataBuffer8()).getData();

		// When the region starts at column 0, row 0, covers the whole image and the source rows
		// have no padding, rows are contiguous, so the whole buffer is converted in one pass.
		if (format == 0 && componentCount == 0 && bitsPerPixel == getImage().getWidth()
				&& regionWidth == getImage().getHeight() && pitch == 0)
		{
			copyRotated(sourcePixels, bytes, 0, 0, bitsPerPixel * regionWidth);
		}
		else
		{
			// Image rows are width*4 bytes apart, and source rows are rowLength plus pitch padding
			// bytes apart. Example: width 100, format 10 and componentCount 2 give destRowStep 400
			// and a start of 40 + 800 = 840.
			final int destRowStep = getImage().getWidth() * 4;
			final int rowLength = bitsPerPixel * 4;
			int destPos = format * 4 + componentCount * destRowStep;
			int sourcePos = 0;
			for (int y = 0; y < regionWidth; y++)
			{
				copyRotated(sourcePixels, bytes, sourcePos, destPos, bitsPerPixel);
				destPos += destRowStep;
				sourcePos += pitch + rowLength;
			}
		}
	}

	private void copyRotated(byte[] sourcePixels, byte[] bytes, int sourcePos, int destPos, int width)
	{
		// Source bytes 10,20,30,40 become 40,10,20,30.
		for (int x = 0; x < width; sourcePos += 4, destPos += 4, x++)
		{
			bytes[destPos] = sourcePixels[sourcePos + 3];
			bytes[destPos + 1] = sourcePixels[sourcePos];
			bytes[destPos + 2] = sourcePixels[sourcePos + 1];
			bytes[destPos + 3] = sourcePixels[sourcePos + 2];
		}
	}
}
