/*
 * Copies pixel bytes unchanged: as one block when the row sizes match and each row spans the full
 * source line, otherwise row by row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

final class PassThroughConverter extends PixelConverterBase
{
	private boolean sameLineSize = false;

	@Override
	protected void onInitialize()
	{
		// Computed once at initialization for the single-block copy.
		sameLineSize = destLineSize == srcLineSize;
	}

	@Override
	protected void convertRow(byte[] data, int offset, int bitStart, int width, int height, byte[] result, int resultOffset, int resultLineSize)
	{
		int startByte = bitStart / 8;
		// With bitStart 4, width 3 and 4 bits per pixel, startByte is 0 and lastByte is 1, so each
		// row copies 2 bytes.
		int lastByte = (bitStart + width * targetBpp - 1) / 8;

		if (sameLineSize && height > 1 && startByte == 0 && lastByte == srcLastByte)
		{
			System.arraycopy(data, offset, result, resultOffset, resultLineSize * height);
			return;
		}
		else
		{
			int sourceStride = lastByte - startByte + 1;
			int currentSrcRow = offset;
			for (int i = 0; i < height; i++)
			{
				System.arraycopy(data, currentSrcRow, result, resultOffset + i * resultLineSize, sourceStride);
				currentSrcRow += srcLineSize;
			}
		}
	}
}
