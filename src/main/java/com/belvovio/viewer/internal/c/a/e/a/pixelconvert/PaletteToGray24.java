/*
 * Builds the palette lookup table with one weighted gray level per pixel, repeated three times so
 * the output keeps a three-byte layout.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

class PaletteToGray24 extends PaletteConverter
{
	public PaletteToGray24(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset, QuantTable sourcePalette)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset, sourcePalette);
	}

	@Override
	protected byte[][] buildLookupTable(int[] palette)
	{
		byte[][] lookupTable = new byte[256][];
		int outputRepresentationRowBits = bytesPerGroup * pixelsPerByte;
		for (int i = 0; i < 256; i++)
		{
			lookupTable[i] = new byte[outputRepresentationRowBits];
			for (int k = 0, l = 0; l < pixelsPerByte; l++)
			{
				int color = palette[(i >> 8 - (l + 1) * bitsPerPixel) & indexMask];
				byte r = (byte) (color >> 16 & 0xff);
				byte g = (byte) (color >> 8 & 0xff);
				byte b = (byte) (color & 0xff);

				// Masking with 0xff reads the channel bytes as 0..255, and the weights sum to 1.0,
				// so the result stays in that range; pure red 255 gives 0.2126 * 255 = 54.2, which
				// the cast truncates to 54, and levels above 127 keep their bit pattern in the
				// signed byte.
				byte gray = (byte) ((0.2126) * (r & 0xff) + (0.7152) * (g & 0xff) + (0.0722) * (b & 0xff));

				lookupTable[i][k++] = gray;
				lookupTable[i][k++] = gray;
				lookupTable[i][k++] = gray;
			}
		}

		return lookupTable;
	}
}
