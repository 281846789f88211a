/*
 * Shared base for expanding packed palette-index rows through a 256-row lookup table. The
 * constructor derives the index mask, the pixels per source byte and the output bytes per pixel
 * from bitsPerPixel and rowBits. On its first call, convert has the subclass build the table from
 * the adapted palette. For each source byte in a row it then copies the matching slice of that
 * table row into the output.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.thirdparty.media.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

public abstract class PaletteConverter extends PixelConverter
{
	/**
	 * Output bytes per pixel, rowBits / 8; a rowBits of 24 gives 3.
	 */
	protected final int bytesPerGroup;
	protected final int samplesPerRow;
	protected final int pixelsPerByte;
	protected final int indexMask;
	protected final QuantTable sourcePalette;
	/**
	 * Row v holds the output bytes for every pixel packed in source byte value v; it is built on
	 * the first convert call and reused afterwards.
	 */
	private byte[][] lookupTable;

	protected PaletteConverter(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset, QuantTable sourcePalette)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
		if (sourcePalette == null)
			throw new ArgumentNullException2("sourcePalette");
		this.sourcePalette = sourcePalette;
		indexMask = (int) MathUtils.pow(2, bitsPerPixel) - 1;
		pixelsPerByte = 8 / bitsPerPixel;
		samplesPerRow = rowBits / bitsPerPixel;
		bytesPerGroup = rowBits / 8;
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		if (lookupTable == null)
			lookupTable = buildLookupTable(adaptPalette(sourcePalette, bitsPerPixel).getEntries());

		// go through every line
		for (int i = 0; i < h; i++)
		{
			// x and xEnd count bits: with 4 bits per pixel, x = 4, w = 3 and bytesPerGroup 3, xEnd
			// is 16, bytesToConvert is 15/8 - 4/8 + 1 = 2, and lookupOffset is 3, which skips the
			// first pixel.
			int xEnd = x + w * bitsPerPixel;
			int bytesToConvert = (xEnd - 1) / 8 - x / 8 + 1;
			int curX = x;
			int lookupOffset = x % 8 / bitsPerPixel * bytesPerGroup;
			int outputTolalLoopOffset = 0;
			for (int k = 0; k < bytesToConvert; k++)
			{
				byte[] move32BitGroup = lookupTable[data[sourceStride * i + startPos + k] & 0xff];
				// Counts the pixels left in this byte up to xEnd: in that example the first byte
				// gives (8 - 4) / 4 = 1 pixel and the second (16 - 8) / 4 = 2, so 3 + 6 bytes are
				// copied.
				int sourcePixelBitsToConvert = (MathUtils.min((curX + 8) / 8 * 8, xEnd) - curX) / bitsPerPixel;
				int outputTotalOffset = sourcePixelBitsToConvert * bytesPerGroup;
				System.arraycopy(move32BitGroup, lookupOffset, output, outputStartPos + outputTolalLoopOffset, outputTotalOffset);
				// advance to the next source byte
				curX += sourcePixelBitsToConvert * bitsPerPixel;
				// Only the first byte of a row can start partway in; later bytes copy from the
				// start of their table row.
				lookupOffset = 0;
				outputTolalLoopOffset += outputTotalOffset;
			}
			// advance to the next output line
			outputStartPos += outstride;
		}
	}

	/**
	 * Must return 256 rows of pixelsPerByte * bytesPerGroup bytes, with the pixel in the highest
	 * bits of the byte first.
	 */
	protected abstract byte[][] buildLookupTable(int[] palette);
}
