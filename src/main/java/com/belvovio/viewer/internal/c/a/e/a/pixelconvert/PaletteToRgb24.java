/*
 * Builds the palette lookup table so that each packed index becomes three bytes in red, green,
 * blue order.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

class PaletteToRgb24 extends PaletteConverter
{
	public PaletteToRgb24(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset, QuantTable sourcePalette)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset, sourcePalette);
	}

	@Override
	protected byte[][] buildLookupTable(int[] palette)
	{
		// allocate one lookup line for every possible source byte value
		byte[][] lookupTable = new byte[256][];
		int outputRepresentationRowBits = bytesPerGroup * pixelsPerByte;
		for (int i = 0; i < 256; i++)
		{
			// fill lines
			lookupTable[i] = new byte[outputRepresentationRowBits];
			// k runs across the whole row while l counts pixels, so pixel l takes bytes 3l to 3l +
			// 2; with 4 bits per pixel and bytesPerGroup 3, each row has 6 bytes.
			for (int k = 0, l = 0; l < pixelsPerByte; l++)
			{
				// Red comes from bits 16 to 23, green from 8 to 15 and blue from 0 to 7, so entry
				// 0x00336699 writes 0x33, 0x66, 0x99.
				int color = palette[(i >> 8 - (l + 1) * bitsPerPixel) & indexMask];
				byte r = (byte) (color >> 16 & 0xff);
				byte g = (byte) (color >> 8 & 0xff);
				byte b = (byte) (color & 0xff);

				lookupTable[i][k++] = r;
				lookupTable[i][k++] = g;
				lookupTable[i][k++] = b;
			}
		}

		return lookupTable;
	}
}
