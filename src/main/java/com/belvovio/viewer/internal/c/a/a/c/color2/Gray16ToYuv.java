package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Keeps only the first byte of each two-byte sample and adds two 0x80 chroma bytes.
 */
public class Gray16ToYuv extends PixelConverter
{
	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		// sourceWidth is the offset of the first source row and destinationX that of the first
		// destination row; rows are lineSize and destinationWidth bytes apart.
		for (int row = 0; row < height; row++)
		{
			int destinationIndex = destinationX + row * destinationWidth;
			for (int x = 0, i = sourceWidth + row * this.lineSize; x < width; x++, i += 2)
			{
				byte sourceIntensity = sourcePixels[i];
				destinationPixels[destinationIndex] = sourceIntensity;
				destinationPixels[destinationIndex + 1] = -128;
				destinationPixels[destinationIndex + 2] = -128;
				destinationIndex += 3;
			}
		}
	}
}
