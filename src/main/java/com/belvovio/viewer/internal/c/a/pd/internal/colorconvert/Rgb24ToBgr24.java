package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Swaps the first and third byte of every three-byte pixel and keeps the middle byte.
 */
public class Rgb24ToBgr24 extends PixelConverter {

	public Rgb24ToBgr24(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel) {
		super(renderingWidth, renderingHeight, sourceBitsPerPixel, sourceDataReader, rect.copy(), rangeBasedDataReader, packedBitsPerPixel);
	}

	/**
	 * Bytes per single pixel
	 */
	private static final int BYTES_PER_PIXEL = 3;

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

			// advance to start of data we actually want to decode
			sourceIndex = actualSourceRowOffset;
			destIndex = sourceOffset + lineSize * j;

			for (int i = 0; i < width; i++) {
				// For example, bytes 1, 2, 3 are written as 3, 2, 1.
				r = sourceRowsBuffer[sourceIndex++];
				g = sourceRowsBuffer[sourceIndex++];
				b = sourceRowsBuffer[sourceIndex++];

				sourceBuffer[destIndex++] = b;
				sourceBuffer[destIndex++] = g;
				sourceBuffer[destIndex++] = r;
			}
		}
	}
}
