/*
 * Looks up each four-byte source pixel in destinationPalette and packs the resulting indices
 * several to a byte. The lookup key holds the fourth byte in its top eight bits, down to the first
 * byte in its low eight; packBuffer holds the byte being filled and is cleared after each write.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public class QuantizedAbgrPacker extends BitPackingConverter
{
	private byte packBuffer;

	public QuantizedAbgrPacker(int x, int y, int rowStride, PixelFormat2 srcFormat, ColorModelSource colorModelSource,
			PixelFormat2 inputFormat, int inputRowStride, PixelTable inputPalette, int bitDepth)
	{
		super(x, y, rowStride, srcFormat, colorModelSource.getColorModel(), inputFormat, inputRowStride, inputPalette, bitDepth);
	}

	@Override
	protected void convertIndexed(byte[] src, int srcStart, int xStart, int rowStride, int count, byte[] dst, int dstStart, int dstRowStride, int bitShift)
	{
		int rowOffset;
		int dstIndex;
		int itemIndex;
		int currentShift;
		int srcIndex;
		int alpha;

		for (int i = 0; i < count; i++)
		{
			rowOffset = srcStart + (sourceRowStride * i);
			dstIndex = dstStart + (i * dstRowStride);
			currentShift = bitShift;

			for (int j = 0; j < rowStride; j++)
			{
				srcIndex = rowOffset + (j * bytesPerRow);
				byte r = src[srcIndex++];
				byte g = src[srcIndex++];
				byte b = src[srcIndex++];

				alpha = (src[srcIndex] & 0xff) << 24 | (b & 0xff) << 16 | (g & 0xff) << 8 | r & 0xff;

				itemIndex = destinationPalette.lookup(alpha);
				if (itemIndex > maxIndex)
					itemIndex = fallbackIndex;

				// Example: with bitShift 6 and bitsPerPixel 2, indices land at shifts 6, 4, 2 and
				// 0; the next decrement gives -2, which writes the byte and restarts at
				// bitStartShift.
				packBuffer = (byte) ((packBuffer & 0xff) | ((byte) (itemIndex << currentShift) & 0xff));
				currentShift -= bitsPerPixel;

				// Also writing at row end keeps a partial byte from mixing into the next row.
				if (currentShift < 0 || j + 1 == rowStride)
				{
					currentShift = bitStartShift;
					dst[dstIndex++] = packBuffer;
					packBuffer = 0;
				}
			}
		}
	}
}
