/*
 * Maps each 16-bit pixel, five bits per channel, to the nearest entry of the destination palette
 * and packs the indices into bytes. Several indices may share a byte, filled from a starting bit
 * shift downward in steps of DestinationPixelSize. A byte is written when the shift drops below 0
 * or the row ends. Rows begin at LineSize steps in the source and destBytesCount steps in the
 * destination.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

public class Rgb16ToIndexedConverter extends RgbToIndexedConverter
{
	public Rgb16ToIndexedConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize, IColorPalette destinationPalette, int fallbackIndex)
	{
		super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize, destinationPalette, fallbackIndex);
	}

	/**
	 * Collects packed indices between writes. Every row's last pixel flushes and clears it, so it
	 * is 0 again when the next row starts.
	 */
	private byte currentByte;

	@Override
	protected void convertToIndexed(byte[] source, int sourceLineStartShift, int transferRectangleX, int transferRectangleWidth, int transferRectangleHeight, byte[] destinationBuffer, int destinationStartIndex, int destBytesCount, int lineStartShift)
	{
		for (int yCounter = 0; yCounter < transferRectangleHeight; ++yCounter)
		{
			int sourceCurrentIndex = sourceLineStartShift + yCounter * LineSize;
			int destinationCurrentIndex = destinationStartIndex + yCounter * destBytesCount;
			// The first pixel of every row starts at lineStartShift; later bytes in the row start
			// at InitialBitShift.
			int currentShift = lineStartShift;
			for (int xCounter2 = 0; xCounter2 < transferRectangleWidth; ++xCounter2)
			{
				// The source position is computed from the pixel number instead of a running
				// index, at two bytes per pixel.
				int sourceOffsetMove = xCounter2 * SampleSize;

				int xCounter = 0;
				// little-endian 16-bit sample with 5 bits per channel
				int ptr = (int) source[sourceCurrentIndex + sourceOffsetMove + xCounter++] & 0xff | ((int) source[sourceCurrentIndex + sourceOffsetMove + xCounter++] & 0xff) << 8;

				// Unlike the byte-cast converters, this casts to int, so each channel stays in
				// 0..255 and can be shifted straight into the color word. For example, a field of
				// 31 gives 255.
				int r = (int)(0.5 + ((ptr & 0x7C00) >> 10) * 8.2258064516129);
				int g = (int)(0.5 + ((ptr & 0x3E0) >> 5) * 8.2258064516129);
				int b = (int)(0.5 + ((ptr & 0x1F)) * 8.2258064516129);

				// The color is built as opaque ARGB, so 0x7C1F becomes 0xFFFF00FF.
				int currentColor = 0xFF000000 | r << 16 | g << 8 | b;
				int colorIndex = DestinationPalette.getNearestColorIndex(currentColor);
				// Any index larger than DestMask is replaced by FallbackIndex, so the index cannot
				// spill into bits outside its slot.
				if (colorIndex > DestMask)
				{
					colorIndex = FallbackIndex;
				}

				currentByte = (byte)((currentByte & 0xFF) | (byte)((int)colorIndex << currentShift));

				currentShift -= DestinationPixelSize;
				// For example, with a pixel size of 4 and a start shift of 4, the first index
				// lands at shift 4 and the second at 0. The shift then reaches -4, which writes
				// the byte. A row ending in the middle of a byte writes it with its low bits still
				// 0.
				if (currentShift < 0 || xCounter2 + 1 == transferRectangleWidth)
				{
					currentShift = InitialBitShift;
					destinationBuffer[destinationCurrentIndex++] = currentByte;
					currentByte = 0;
				}
			}
		}
	}
}
