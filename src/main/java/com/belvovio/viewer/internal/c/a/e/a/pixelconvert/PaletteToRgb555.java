/*
 * Builds the palette lookup table with 16-bit 5-5-5 pixels of two bytes each, scaling every
 * palette channel down to 5 bits.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

public class PaletteToRgb555 extends PaletteConverter
{
	public PaletteToRgb555(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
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

				// scale each 8-bit channel to 5 bits (255 / 31)
				color = 0x1f & (int) ((color & 0xff) / 8.225806451612904 + 0.5)
					| (0x1f & (int) ((color >> 8 & 0xff) / 8.225806451612904 + 0.5)) << 5
					| (0x1f & (int) ((color >> 16 & 0xff) / 8.225806451612904 + 0.5)) << 10;

				// Blue lands in bits 0 to 4, green in 5 to 9 and red in 10 to 14: entry 0x00FF8000
				// scales to red 31, green 128 / 8.2258 + 0.5 = 16 and blue 0, so color = 31 << 10
				// | 16 << 5 = 0x7E00, written as low byte 0x00 and then 0x7E.
				lookupTable[i][k++] = (byte) (color & 0xff);

				lookupTable[i][k++] = (byte) ((color & 0xff00) >> 8);
			}
		}

		return lookupTable;
	}
}
