/*
 * Turns rows of four-byte inverted CMYK pixels into two-byte gray and alpha pairs. Each channel is
 * flipped with 0xFF minus the byte, passed through CmykConversions.cmykToRgb, and reduced to
 * BT.709 luma with integer arithmetic.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/** Converts inverted CMYK to fully opaque grayscale using Rec. 709 luma and inverted channel handling. */
class InvertedGrayConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] input, int inputOffset, int height, int alignedWidth, int actualWidth,
                              byte[] output, int outputOffset, int outputHeight) {
        // Both buffers are allocated once per call and reused for every pixel.
        int[] rgbBuffer = new int[3];
        int[] cmykBuffer = new int[4];

        for (int row = 0; row < actualWidth; row++) {
            int lineStart = inputOffset + sourceLineSize * row;
            int writePos = row * outputHeight + outputOffset;
            int readPos = lineStart;

            for (int col = 0; col < alignedWidth; col++) {
                // Invert back to standard CMYK
                cmykBuffer[0] = 0xFF - (input[readPos++] & 0xFF); // C
                cmykBuffer[1] = 0xFF - (input[readPos++] & 0xFF); // M
                cmykBuffer[2] = 0xFF - (input[readPos++] & 0xFF); // Y
                cmykBuffer[3] = 0xFF - (input[readPos++] & 0xFF); // K
                CmykConversions.cmykToRgb(cmykBuffer, rgbBuffer);

                // Scaled integer luma
                int luma = 2126 * rgbBuffer[0] + 7152 * rgbBuffer[1] + 722 * rgbBuffer[2];
                // The weights are scaled by 10000 and the remainder check rounds half up; for RGB
                // (1, 1, 0) luma is 9278, which gives 0 with remainder 9278, so the result is 1.
                int rounded = luma / 10000;
                if ((luma % 10000) >= 5000) rounded++;

                output[writePos++] = (byte) rounded;
                output[writePos++] = (byte) 0xFF; // full alpha
            }
        }
    }
}
