package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Reads three bytes per pixel and writes a 16-bit 5-5-5 value as two bytes.
 */
public class Rgb24ToRgb555 extends PixelConverter {

	public Rgb24ToRgb555(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel) {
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
		int pixel;

		byte r, g, b;

		for (int j = 0; j < height; j++) {
			// Rows are sourceLineSize bytes apart in the source and lineSize bytes apart in the
			// destination.
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;

			// advance to start of data we actually want to decode
			sourceIndex = actualSourceRowOffset;
			destIndex = sourceOffset + lineSize * j;

			for (int i = 0; i < width; i++) {
                                                    b = sourceRowsBuffer[sourceIndex++];
                                                    g = sourceRowsBuffer[sourceIndex++];
                                                    r = sourceRowsBuffer[sourceIndex++];

                                                    // Scales 0..255 to 0..31 with rounding: 255 gives
                                                    // 31.5, stored as 31; 128 gives 16.06, stored as 16;
                                                    // 4 gives 0.99, stored as 0. No result exceeds 31.
                                                    byte bw = (byte)((b &0xFF) / (255D / MAX_CHANNEL_VALUE) + 0.5D);

                                                    byte bg = (byte)((g &0xFF) / (255D / MAX_CHANNEL_VALUE) + 0.5D);
                                                    byte br = (byte)((r &0xFF) / (255D / MAX_CHANNEL_VALUE) + 0.5D);

                                                    // Pack as 5-5-5: third byte in the low bits, first byte in the high bits
                                                    pixel = MAX_CHANNEL_VALUE & br | (MAX_CHANNEL_VALUE & bg) << 5 | (MAX_CHANNEL_VALUE & bw) << 10;

				// The value is stored low byte first, and bit 15 is always 0. For example, bytes
				// (255, 0, 0) give 0x7C00, written as 0x00, 0x7C.
				sourceBuffer[destIndex++] = (byte) (pixel & 0xFF);
                                                    sourceBuffer[destIndex++] = (byte) ((pixel & 0xFF00) >> 8);
			}
		}
	}
}
