package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Reads three bytes per pixel and writes one luma byte per pixel.
 */
public class Rgb24ToGray extends PixelConverter {

	public Rgb24ToGray(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel) {
		super(renderingWidth, renderingHeight, sourceBitsPerPixel, sourceDataReader, rect.copy(), rangeBasedDataReader, packedBitsPerPixel);
	}

	private static final int MAX_CHANNEL_VALUE = 0x1F;
	/**
	 * Channels per single pixel
	 */
	private static final int channelCount = 3;

	/**
	 * Converts the rows.
	 * 
	 * @param sourceRowsBuffer
	 *            The source rows buffer.
	 * @param sourceRowOffset
	 *            The source row offset.
	 * @param x
	 *            The x.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 * @param sourceBuffer
	 *            The source buffer.
	 * @param sourceOffset
	 *            The source offset.
	 * @param lineSize
	 *            The line size.
	 */
	@Override
	protected void convertRows(byte[] sourceRowsBuffer, int sourceRowOffset, int x, int width, int height, byte[] sourceBuffer, int sourceOffset, int lineSize) {
		int actualSourceRowOffset, sourceIndex, destIndex;

		byte r, g, b;

		for (int j = 0; j < height; j++) {
			// Rows are sourceLineSize bytes apart in the source and lineSize bytes apart in the
			// destination.
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;
			// Advance to start of data we actually want to decode
			sourceIndex = actualSourceRowOffset;
			destIndex = sourceOffset + lineSize * j;

			for (int i = 0; i < width; i++) {
				// Source is BGR with 8 bits each
				b = sourceRowsBuffer[sourceIndex++];
				g = sourceRowsBuffer[sourceIndex++];
				r = sourceRowsBuffer[sourceIndex++];

				// The third byte gets 0.2126, the second 0.7152 and the first 0.0722. The sum is
				// truncated, so a second byte of 255 alone gives 182.4, stored as 182.
				sourceBuffer[destIndex++] = (byte) ((0.2126D * (r & 0xFF)) + (0.7152D * (g & 0xFF)) + (0.0722D * (b & 0xFF)));
			}

		}
	}
}
