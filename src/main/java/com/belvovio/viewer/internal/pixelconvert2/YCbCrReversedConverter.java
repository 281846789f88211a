/*
 * Converts three-byte pixels to three output bytes by 16.16 fixed-point weighted sums read from a
 * table the constructor fills, treating the third source byte as r and the first as b.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class YCbCrReversedConverter extends PixelConverter
{
	/**
	 * Eight 256-entry blocks, each entry a weight times its index; block 5 adds the offset and
	 * rounding and is used by both the second and third outputs.
	 */
	private final int[] weightTable = new int[2048];

	public YCbCrReversedConverter(int startCol, int startRow, int numCols, PixelFormat2 medPixFmt,
			ColorModelSource pmo, PixelFormat2 samplePixelFormat, int stride)
	{
		super(startCol, startRow, numCols, medPixFmt, pmo.getColorModel(), samplePixelFormat, stride);

		for (int i = 0; i <= 255; i++)
		{
			weightTable[i + 0] = scaleToFixed(0.299) * i;
			weightTable[i + 256] = scaleToFixed(0.587) * i;
			weightTable[i + 512] = scaleToFixed(0.114) * i + 32768;
			weightTable[i + 768] = -scaleToFixed(0.16874) * i;
			weightTable[i + 1024] = -scaleToFixed(0.33126) * i;
			// 8388608 equals 128 × 65536, so it adds 128 after the shift, and 32768 - 1 adds just
			// under one half for rounding.
			weightTable[i + 1280] = scaleToFixed(0.5) * i + 8388608 + 32768 - 1;
			weightTable[i + 1536] = -scaleToFixed(0.41869) * i;
			weightTable[i + 1792] = -scaleToFixed(0.08131) * i;
		}
	}

	@Override
	protected void convertRows(byte[] src, int srcStart, int xStart, int numCols, int rows, byte[] destination, int startCol, int stride)
	{
		// Source rows start at srcStart plus multiples of the row stride; output rows start at startCol
		// plus multiples of the destination stride.
		int row = 0;
		while (row < rows)
		{
			int dstIndex = startCol + stride * row;
			int srcIndex = srcStart + this.sourceRowStride * row;
			for (int col = 0; col < numCols; ++col)
			{
				int sample0 = (int) src[srcIndex++];
				int sample1 = (int) src[srcIndex++];
				int sample2 = (int) src[srcIndex++];

				int b = (sample0 & 0xff);
				int g = (sample1 & 0xff);
				int r = (sample2 & 0xff);

				// The >> 16 applies to the whole sum; source (0, 0, 255) makes r 255, so this
				// output is (19595 × 255 + 32768) >> 16 = 76.
				destination[dstIndex++] = (byte) (weightTable[256 * 0 + r] + weightTable[256 * 1 + g] + weightTable[256 * 2 + b] >> 16);
				destination[dstIndex++] = (byte) (weightTable[256 * 3 + r] + weightTable[256 * 4 + g] + weightTable[256 * 5 + b] >> 16);
				destination[dstIndex++] = (byte) (weightTable[256 * 5 + r] + weightTable[256 * 6 + g] + weightTable[256 * 7 + b] >> 16);
			}
			++row;
		}
	}

	/** Converts a weight to 16.16 fixed point. */
	private static int scaleToFixed(double value)
	{
		// Adding 0.5 before the cast rounds the positive weights: 0.587 × 65536 = 38469.632
		// becomes 38470.
		value *= 65536.0;
		value += 0.5;

		return (int) value;
	}
}
