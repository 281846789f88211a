/*
 * Builds the palette lookup table so that each packed index expands to three bytes per pixel, in
 * blue, green, red order.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

public class PaletteToBgr24 extends PaletteConverter
{
	public PaletteToBgr24(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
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
				// The shift 8 - (l + 1) * bitsPerPixel takes pixels from the high bits down: with
				// 4 bits per pixel, byte 0x3A gives index 3 for l = 0 and index 10 for l = 1.
				int color = palette[(i >> 8 - (l + 1) * bitsPerPixel) & indexMask];
				byte r = (byte) (color >> 16 & 0xff);
				byte g = (byte) (color >> 8 & 0xff);
				byte b = (byte) (color & 0xff);

				// Three bytes are written per pixel, so the row fills exactly only when
				// bytesPerGroup is 3.
				lookupTable[i][k++] = b;
				lookupTable[i][k++] = g;
				lookupTable[i][k++] = r;
			}
		}

		return lookupTable;
	}

}
