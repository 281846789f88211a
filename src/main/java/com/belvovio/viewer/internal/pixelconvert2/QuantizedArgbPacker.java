/*
 * Looks up each pixel's first three bytes in destinationPalette and packs the resulting indices
 * several to a byte into each output row. The key puts the third byte in bits 16..23 and the first
 * in bits 0..7; packBuffer holds the byte being filled and is cleared after each write.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public class QuantizedArgbPacker extends BitPackingConverter
{
	private byte packBuffer;

	public QuantizedArgbPacker(int x, int y, int rowStride, PixelFormat2 srcFormat, ColorModelSource colorModelSource,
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
			srcIndex = rowOffset;

			for (int j = 0; j < rowStride; j++)
			{
				int pixelIndex = srcIndex;
				byte b0 = src[pixelIndex++];
				byte b1 = src[pixelIndex++];
				// three-channel source, so the looked-up color is always opaque
				alpha = 0xff000000 | (src[pixelIndex] & 0xff) << 16 | (b1 & 0xff) << 8 | b0 & 0xff;

				itemIndex = destinationPalette.lookup(alpha);
				if (itemIndex > maxIndex)
					itemIndex = fallbackIndex;

				packBuffer = (byte) ((packBuffer & 0xff) | ((byte) (itemIndex << currentShift) & 0xff));
				currentShift -= bitsPerPixel;

				// Example: with bitShift and bitStartShift 4 and bitsPerPixel 4, two indices fill
				// a byte, so a three-pixel row writes two bytes, the second half-filled by the
				// row-end test.
				if (currentShift < 0 || j + 1 == rowStride)
				{
					currentShift = bitStartShift;
					dst[dstIndex++] = packBuffer;
					packBuffer = 0;
				}

				// Source pixels sit bytesPerRow bytes apart, and any bytes past the first three of
				// each are not read.
				srcIndex += bytesPerRow;
			}
		}
	}
}
