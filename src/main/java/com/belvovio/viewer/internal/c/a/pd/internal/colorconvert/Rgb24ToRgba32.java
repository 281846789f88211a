package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Copies each three-byte pixel through in the same byte order and appends alpha 0xFF.
 */
public class Rgb24ToRgba32 extends PixelConverter {

	public Rgb24ToRgba32(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel) {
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
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;
			// Rows are sourceLineSize bytes apart in the source and lineSize bytes apart in the
			// destination.
			destIndex = sourceOffset + lineSize * j;
			for (int i = 0; i < width; i++) {
				// The start is recomputed from i for every pixel, so the stride stays
				// BYTES_PER_PIXEL whatever the increments below do.
				sourceIndex = i * BYTES_PER_PIXEL + actualSourceRowOffset;

				// Source is BGR with 8 bits each
				b = sourceRowsBuffer[sourceIndex++];
				g = sourceRowsBuffer[sourceIndex++];
				r = sourceRowsBuffer[sourceIndex];

				sourceBuffer[destIndex++] = b;
				sourceBuffer[destIndex++] = g;
				sourceBuffer[destIndex++] = r;
				sourceBuffer[destIndex++] = (byte) 0xFF;
			}
		}
	}

}
