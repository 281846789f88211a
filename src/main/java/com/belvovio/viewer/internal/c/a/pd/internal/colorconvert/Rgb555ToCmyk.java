/*
 * Decodes 16-bit little-endian pixels holding three 5-bit fields, expands each field to 8 bits and
 * writes 3 bytes per pixel. Each value goes through density, k and rescale steps, and is then
 * recombined as 255 * (1 - Nc) * (1 - k). Since (1 - Nc) * (1 - k) equals 1 - Nd, each output byte
 * works out to about its expanded field value. Fields are written in the order bits 10–14, 5–9,
 * 0–4, and bit 15 is never read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Rgb555ToCmyk extends PixelConverter {

	public Rgb555ToCmyk(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel) {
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
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;

			// advance to start of data we actually want to decode
			sourceIndex = 0;
			destIndex = sourceOffset + lineSize * j;

			for (int i = 0; i < width; i++) {
                                                    // The first byte supplies the low 8 bits and the
                                                    // second the high 8. sourceIndex restarts at 0 for
                                                    // each row and steps 2 per pixel.
                                                    pixel = (0xFF & sourceRowsBuffer[actualSourceRowOffset + sourceIndex]) | (0xFF & sourceRowsBuffer[actualSourceRowOffset + sourceIndex + 1]) << 8;

                                                    // Expand each 5-bit channel to 8 bits
                                                    b = (byte)(((pixel & 0x7c00) >> 10) * (255D / 31D) + 0.5D);
                                                    g = (byte)(((pixel & 0x3e0) >> 5) * (255D / 31D) + 0.5D);
                                                    // Multiplying by 255/31 and adding 0.5 before
                                                    // truncation rounds to the nearest value: 31 gives
                                                    // 255 and 16 gives 132.
                                                    r = (byte)((pixel & 0x1f ) * (255D / 31D) + 0.5D);

                                                    // The expanded values are held in signed bytes, so
                                                    // values of 128 and up must be masked with 0xff to
                                                    // read back as 0–255.
                                                    double Ndb = 1 - (b & 0xff) / 255.0;
                                                    double Ndg = 1 - (g & 0xff) / 255.0;
                                                    double Ndr = 1 - (r & 0xff) / 255.0;

                                                    double k = 1;

                                                    k = MathHelper.min(k , Ndb);
                                                    k = MathHelper.min(k , Ndg);
                                                    k = MathHelper.min(k , Ndr);

                                                    double Ncb, Ncg, Ncr;

                                                    // k reaches 1 only when all three fields are 0. Here
                                                    // the densities become 0 and the (1 - k) factor
                                                    // makes every output 0.
                                                    if (MathHelper.abs(k - 1) < 0.001) {
                                                            Ncb = Ncg = Ncr = 0;
                                                    } else {
                                                            Ncb = (Ndb - k) / (1 - k);

                                                            Ncg = (Ndg - k) / (1 - k);
                                                            Ncr = (Ndr - k) / (1 - k);
                                                    }

                                                    // Example: pixel 0x7FFF expands to 255 in each
                                                    // field, so the densities and k are all 0 and the
                                                    // three bytes written are 255.
                                                    sourceBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * (1 - Ncb) * (1 - k)));
                                                    sourceBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * (1 - Ncg) * (1 - k)));
                                                    sourceBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255, 255 * (1 - Ncr) * (1 - k)));

                                                    sourceIndex += 2;
                                    }
                    }
	}
}
