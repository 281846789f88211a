package com.belvovio.viewer.internal.c.a.a.c.color2;

public class IndexPacker extends PalettePackingConverter
{
	private byte packBuffer;

	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		// Positions are counted in bits, and this is the last source byte the span touches.
		int lastSourceXPosition = (sourceX + (width * this.destinationBitsPerPixel) - 1) / 8;
		int readPixelsPerLine = lastSourceXPosition - (sourceX / 8) + 1;
		// For example, 4 destination bits and 2 source bits per pixel give dstPixelsPerByte 2 and
		// dstShift 4, so the second table entry is shifted right by 4.
		int dstPixelsPerByte = this.destinationBitsPerPixel / this.sourceBitsPerPixel;
		int pixelsPerByte = 8 * dstPixelsPerByte;
		int dstShift = 8 / dstPixelsPerByte;
		int j = (sourceX % pixelsPerByte) / 8;

		// A partly filled byte replaces the whole destination byte at the end of a row only when the
		// span reaches the right edge of sourceBounds.
		boolean lastLine = lastSourceXPosition == (((this.sourceBounds.getRight() * this.destinationBitsPerPixel) - 1) / 8);

		for (int y = 0; y < height; y++)
		{
			int iCalc1 = sourceWidth + y * this.lineSize;
			int iCalc2 = destinationX + y * destinationWidth;
			int k = j;

			for (int x = 0; x < readPixelsPerLine; x++)
			{
				byte source = sourcePixels[iCalc1++];
				byte lookup = (byte) ((this.lookupTable[source & 255] & 255) >> (dstShift * k));

				this.packBuffer = (byte) (this.packBuffer & 255 | lookup & 255);
				k++;
				if (k == dstPixelsPerByte)
				{
					k = 0;
					destinationPixels[iCalc2++] = this.packBuffer;
					this.packBuffer = 0;
				}
			}
			if (lastLine && k > 0)
			{
				destinationPixels[iCalc2] = this.packBuffer;
				this.packBuffer = 0;
			}
			else if (k > 0 && iCalc2 < destinationX + (y + 1) * destinationWidth)
			{
				// Elsewhere the bits are merged into the row's last byte, keeping its other pixels.
				destinationPixels[iCalc2] = (byte) (destinationPixels[iCalc2] & (255 >> dstShift * k) | this.packBuffer & 255);
			}
			this.packBuffer = 0;
		}
	}
}
