/*
 * Expands 16-bit RGB565 or RGB555 pixels, read two bytes at a time low byte first, to 8-bit
 * channels and writes four bytes per pixel. Pure black and pure white get fixed outputs. Other
 * colors go through a CMYK split whose first three outputs reduce algebraically to the red, green
 * and blue values and whose fourth is the largest channel. The two methods differ only in masks
 * and the green scale.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numeric.NumericConversions;

/**
 * Converts 16bpp image to Cmyk
 */
class Rgb16ToCmykConverter extends PrimitiveSerializer {

    @Override
    protected void convertRgb565ToCmyk(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride) {
        // Each row starts at srcLineSize times the row number in the source and at dstStride times
        // it in the destination, so row padding is skipped.
        for (int j = 0; j < rows; j += 1) {
            int srcByteCnt = srcStartIndex + j * srcLineSize;
            int dstByteCnt = j * dstStride + dstStartIndex;

            int i = 0;
            for (int x = 0; x < pixels; x++) {
                // Low byte first: bytes 0x1F, 0xF8 give 0xF81F, which the masks below split into
                // red 31, green 0 and blue 31.
                int value = (srcData[srcByteCnt + i] & 0xff) | ((srcData[srcByteCnt + i + 1] & 0xff) << 8);
                int rByte = value & 0xf800;
                int gByte = value & 0x7e0;
                int bByte = value & 0x1f;

                byte a1;

                // SCALE_5BIT times 31 and SCALE_6BIT times 63 are both about 255.0, so the top
                // code of each field reaches the top of the byte range. 0.5 is added before
                // castToByte.
                byte r = NumericConversions.castToByte((PathOperation2.SCALE_5BIT * (rByte >> 11)) + 0.5);
                byte g = NumericConversions.castToByte((PathOperation2.SCALE_6BIT * (gByte >> 5)) + 0.5);
                byte b = NumericConversions.castToByte((PathOperation2.SCALE_5BIT * bByte) + 0.5);

                // Black must take this branch because it would make k equal 1 and divide by zero
                // below. It writes four zero bytes.
                if ((b & 0xff) == 0 && (g & 0xff) == 0 && (r & 0xff) == 0) {
                    dstData[dstByteCnt++] = 0;
                    dstData[dstByteCnt++] = 0;
                    dstData[dstByteCnt++] = 0;
                    dstData[dstByteCnt++] = 0;
                } else if ((b & 0xff) == 255 && (g & 0xff) == 255
                        && (r & 0xff) == 255) {
                    // White writes four 255 bytes, the same as the general formula gives with k
                    // equal to 0.
                    dstData[dstByteCnt++] = (byte) 255;
                    dstData[dstByteCnt++] = (byte) 255;
                    dstData[dstByteCnt++] = (byte) 255;
                    dstData[dstByteCnt++] = (byte) 255;
                } else {
                    double cb = 1.0 - (b & 0xff) / 255.0;
                    double cg = 1.0 - (g & 0xff) / 255.0;
                    double cr = 1.0 - (r & 0xff) / 255.0;
                    // k is the smallest inverted channel, so it reaches 1 only when all channels
                    // are 0, a case the first branch has already taken. That keeps 1 - k positive
                    // here.
                    double k = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(
                                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(1.0, cr), cg), cb);

                    // For pure red (255, 0, 0): cr is 0, cg 1, cb 1 and k 0, so r2 is 0, g2 1 and
                    // b2 1, and the four bytes are 255, 0, 0, 255.
                    double r2 = (cr - k) / (1 - k);
                    double g2 = (cg - k) / (1 - k);
                    double b2 = (cb - k) / (1 - k);

                    // (1 - r2) * (1 - k) simplifies to 1 - cr, so this byte is about the red
                    // value. min and max keep it within 0 to 255 before the cast.
                    a1 = NumericConversions.castToByte(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, 255.0 * (1 - r2) * (1 - k))));
                    dstData[dstByteCnt++] = a1;

                    a1 = NumericConversions.castToByte(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, 255.0 * (1 - g2) * (1 - k))));
                    dstData[dstByteCnt++] = a1;

                    a1 = NumericConversions.castToByte(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, 255.0 * (1 - b2) * (1 - k))));
                    dstData[dstByteCnt++] = a1;

                    // The fourth byte is 255 * (1 - k), which is the largest of the three 8-bit
                    // channels.
                    a1 = NumericConversions.castToByte(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, 255.0 * (1 - k))));
                    dstData[dstByteCnt++] = a1;
                }
                // Each source pixel spans two bytes, while dstByteCnt has already moved four.
                i += 2;
            }
        }
    }

    /**
     * Follows the same walk as the 565 method, with three 5-bit fields. Bit 0x8000 falls outside
     * every mask and is ignored.
     */
    @Override
    protected void convertRgb555ToCmyk(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride) {
        for (int j = 0; j < rows; j += 1) {
            int srcByteCnt = srcStartIndex + j * srcLineSize;
            int dstByteCnt = j * dstStride + dstStartIndex;

            int i = 0;
            for (int x = 0; x < pixels; x++) {
				int value = (srcData[srcByteCnt + i] & 0xff) | ((srcData[srcByteCnt + i + 1] & 0xff) << 8);
                int rByte = value & 0x7c00;
                int gByte = value & 0x3e0;
                int bByte = value & 0x1f;

				// Green uses SCALE_5BIT here because its field has five bits, not six.
				byte r = NumericConversions.castToByte((PathOperation2.SCALE_5BIT * (rByte >> 10)) + 0.5);
                byte g = NumericConversions.castToByte((PathOperation2.SCALE_5BIT * (gByte >> 5)) + 0.5);
                byte b = NumericConversions.castToByte((PathOperation2.SCALE_5BIT * bByte) + 0.5);


				if ((b & 0xff) == 0 && (g & 0xff) == 0 && (r & 0xff) == 0) {
                    dstData[dstByteCnt++] = 0;
                    dstData[dstByteCnt++] = 0;
                    dstData[dstByteCnt++] = 0;
                    dstData[dstByteCnt++] = 0;
				} else if ((b & 0xff) == 255 && (g & 0xff) == 255
						&& (r & 0xff) == 255) {
                    dstData[dstByteCnt++] = (byte) 255;
                    dstData[dstByteCnt++] = (byte) 255;
                    dstData[dstByteCnt++] = (byte) 255;
                    dstData[dstByteCnt++] = (byte) 255;
                } else {
                    double cb = 1.0 - (b & 0xff) / 255.0;
                    double cg = 1.0 - (g & 0xff) / 255.0;
                    double cr = 1.0 - (r & 0xff) / 255.0;
                    double k = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(
                            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(
                                    com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(1.0, cr), cg), cb);

					double r2 = (cr - k) / (1 - k);
					double g2 = (cg - k) / (1 - k);
					double b2 = (cb - k) / (1 - k);

                    // Writes the same four bytes in the same order as the 565 method: the red,
                    // green and blue terms, then 255 * (1 - k).
                    byte a0 = NumericConversions.castToByte(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, 255.0 * (1 - r2) * (1 - k))));
                    dstData[dstByteCnt++] = a0;

                    byte a = NumericConversions.castToByte(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, 255.0 * (1 - g2) * (1 - k))));
                    dstData[dstByteCnt++] = a;

                    a = NumericConversions.castToByte(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, 255.0 * (1 - b2) * (1 - k))));
                    dstData[dstByteCnt++] = a;

                    a = NumericConversions.castToByte(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.max(0.0, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathOps.min(255.0, 255.0 * (1 - k))));
                    dstData[dstByteCnt++] = a;
                }
                i += 2;
			}
		}
	}
}
