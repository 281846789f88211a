/*
 * Maps rows of three-byte color samples to palette indices and packs several indices into each
 * destination byte. Rows start at sourceWidth plus a multiple of lineSize, and at destinationX
 * plus a multiple of destinationWidth. Any index outside the palette range becomes the
 * transparency index.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class ArgbToPackedIndex extends PackedPaletteConverter
{
	/**
	 * Collects indices for the byte being built and is reset to zero after every flush.
	 */
	private byte packBuffer;

	@Override
	protected void convertPacked(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth, int startShift)
	{
		for (int i = 0; i < height; i++)
		{
			int sourceOffset = sourceWidth + i * this.lineSize;
			int dstIndex = destinationX + i * destinationWidth;
			int shift = startShift;
			int srcIndex = sourceOffset;

			for (int x = 0; x < width; x++)
			{
				int red = sourcePixels[srcIndex++] & 255;
				int green = sourcePixels[srcIndex++] & 255;
				int blue = sourcePixels[srcIndex++] & 255;
				int argb = (255 << 24) | (red << 16) | (green << 8) | blue;
				int colorIndex = this.palette.getColorIndex(argb);
				if (colorIndex > this.maxIndex)
				{
					colorIndex = this.transparency;
				}
				packBuffer = (byte) (packBuffer & 0xFF | (byte) (colorIndex << shift) & 0xFF);
				// With sourceBitsPerPixel 4 and startShift 4, the first index fills the high
				// nibble and the second the low nibble. shift then reaches -4 and the byte is
				// flushed.
				shift -= this.sourceBitsPerPixel;
				// flush the packed byte when it is full or the row ends
				if (shift < 0 || x + 1 == width)
				{
					// Later bytes in a row start from this.shift; the first byte of each row
					// starts from startShift.
					shift = this.shift;
					destinationPixels[dstIndex++] = packBuffer;
					packBuffer = 0;
				}
			}
		}
	}
}
