package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Reads three bytes per pixel and writes two: a luma byte, then an alpha byte that is always 0xFF.
 */
public class Rgb24ToGrayAlpha extends PixelConverter {

	public Rgb24ToGrayAlpha(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel) {
		super(renderingWidth, renderingHeight, sourceBitsPerPixel, sourceDataReader, rect.copy(), rangeBasedDataReader, packedBitsPerPixel);
	}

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

		int b, g, r;

		for (int j = 0; j < height; j++) {
			// Source rows are sourceLineSize bytes apart and destination rows lineSize bytes
			// apart, so padding at the end of a row is skipped on both sides.
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;
			// Advance to start of data we actually want to decode
			sourceIndex = actualSourceRowOffset;
			destIndex = sourceOffset + lineSize * j;

			for (int i = 0; i < width; i++) {
				// Source is BGR with 8 bits each
				b = sourceRowsBuffer[sourceIndex++];
				g = sourceRowsBuffer[sourceIndex++];
				r = sourceRowsBuffer[sourceIndex++];

				// sourceBuffer receives 8 bit grey followed by opaque alpha
				sourceBuffer[destIndex++] = (byte) ((0.2126D * (r & 0xFF)) + (0.7152D * (g & 0xFF)) + (0.0722D * (b & 0xFF)));
				sourceBuffer[destIndex++] = (byte) 0xFF;
			}

		}
	}
}
