package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Reads two bytes per pixel, low byte first, and writes a luma byte followed by alpha 0xFF.
 */
public class Rgb555ToGrayAlpha extends PixelConverter {

	public Rgb555ToGrayAlpha(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel) {
		super(renderingWidth, renderingHeight, sourceBitsPerPixel, sourceDataReader, rect.copy(), rangeBasedDataReader, packedBitsPerPixel);
	}

	/**
	 * Bytes per single pixel
	 */
	private static final int BYTES_PER_PIXEL = 2;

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
		int actualSourceRowOffset, sourceIndex, destIndex, pixel;

		byte r, g, b;

		for (int j = 0; j < height; j++) {
			// Rows are sourceLineSize bytes apart in the source and lineSize bytes apart in the
			// destination.
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;

			// advance to start of data we actually want to decode
			sourceIndex = 0;
			destIndex = sourceOffset + lineSize * j;

			for (int i = 0; i < width; i++) {
				pixel = (0xFF & sourceRowsBuffer[actualSourceRowOffset + sourceIndex]) | (0xFF & sourceRowsBuffer[actualSourceRowOffset + sourceIndex + 1]) << 8;

				// The weights follow the fields: bits 10-14 get 0.2126, bits 5-9 get 0.7152 and
				// bits 0-4 get 0.0722.
				b = (byte) (((pixel & 0x7c00) >> 10) * (255D / 31D) + 0.5D);
				r = (byte) (((pixel & 0x3e0) >> 5) * (255D / 31D) + 0.5D);
				g = (byte) ((pixel & 0x1f) * (255D / 31D) + 0.5D);

				// The result is truncated. For example, bits 5-9 at 31 with the other fields at 0
				// give 255 * 0.7152 = 182.4, stored as 182.
				sourceBuffer[destIndex++] = (byte) ((0.2126D * (b & 0xFF)) + (0.7152D * (r & 0xFF)) + (0.0722D * (g & 0xFF)));
				sourceBuffer[destIndex++] = (byte) 0xFF;

				sourceIndex += BYTES_PER_PIXEL;
			}
		}
	}
}
