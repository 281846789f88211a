/*
 * Converts rows of 3-byte pixels into 4 bytes per pixel: three rescaled densities followed by a
 * black level k, written in the same channel order as they were read. Each byte becomes 1 -
 * value/255, k is the lowest of the three, and each density is spread over the range left above k.
 * ConversionGuard.check runs once at the start of each call, before any byte is read or written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Rgb24ToCmyk extends PixelConverter {

	public Rgb24ToCmyk(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel) {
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
		ConversionGuard.check();

		int actualSourceRowOffset, sourceIndex, destIndex;

		double r, g, b;

		double Ndb, Ndg, Ndr;

		for (int j = 0; j < height; j++) {
			// Input rows are the inherited sourceLineSize apart and output rows are lineSize
			// apart. Inside a row the input advances 3 bytes and the output 4 per pixel.
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;

			// advance to start of data we actually want to decode
			sourceIndex = actualSourceRowOffset;
			destIndex = sourceOffset + lineSize * j;

			for (int i = 0; i < width; i++) {
                                                    // The first byte read is named b, and its value is
                                                    // written first, so channel order is kept.
                                                    b = sourceRowsBuffer[sourceIndex++] & 0xFF;
                                                    g = sourceRowsBuffer[sourceIndex++] & 0xFF;
                                                    r = sourceRowsBuffer[sourceIndex++] & 0xFF;

				Ndb = 1 - b / 255.0;
				Ndg = 1 - g / 255.0;
				Ndr = 1 - r / 255.0;

                                                    double k = 1;

                                                    k = MathHelper.min(k, Ndb);
                                                    k = MathHelper.min(k, Ndg);
                                                    k = MathHelper.min(k, Ndr);

                                                    double Ncb, Ncg, Ncr;

                                                    // Only all-zero input reaches this branch. A k of 1
                                                    // would make 1 - k zero in the divisions below, and
                                                    // the next possible k, 1 - 1/255, is far outside
                                                    // 0.001.
                                                    if (MathHelper.abs(k - 1) < 0.001) {
                                                            Ncb = Ncg = Ncr = 0;
                                                    } else {
                                                            Ncb = (Ndb - k) / (1 - k);

                                                            Ncg = (Ndg - k) / (1 - k);
                                                            Ncr = (Ndr - k) / (1 - k);
                                                    }
				

				// For example, bytes 0, 255, 255 give densities 1, 0, 0 and k = 0, and store 255,
				// 0, 0, 0. Values above 127 are kept as their low 8 bits in the signed byte.
				sourceBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * Ncb));
				sourceBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * Ncg));
				sourceBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * Ncr));
				sourceBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * k));
			}
		}
	}
}
