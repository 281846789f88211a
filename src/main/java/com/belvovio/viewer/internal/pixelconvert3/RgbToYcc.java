/*
 * Converts three-byte pixels into luma and two chroma bytes using the JPEG YCbCr equations in
 * 16.16 fixed point. initialize fills lookupTable with each coefficient multiplied by every byte
 * value, so convertLine needs only three lookups and a shift per output byte. initialize must
 * therefore run before convertLine.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class RgbToYcc extends PixelConverter {
	/**
	 * Holds eight consecutive 256-entry tables; table n starts at n*256 and is indexed by a byte
	 * value.
	 */
	private int[] lookupTable;

	@Override
    protected void initialize() {
        // eight 256-entry tables of 16.16 fixed-point products
        lookupTable = new int[8 * 256];
        for (int i = 0; i <= 255; i++)
        {
            int k2 = i + 0;
            // scaleCoefficient(0.299) is 19595. With 38470 and 7471, the luma weights sum to
            // exactly 65536, so white maps to 255.
            lookupTable[k2 + 0 * 256] = scaleCoefficient(0.29900) * i;
            lookupTable[k2 + 1 * 256] = scaleCoefficient(0.58700) * i;
            // Adding 128<<8, half of 1<<16, makes the later shift by 16 round luma to the nearest
            // value.
            lookupTable[k2 + 2 * 256] = scaleCoefficient(0.11400) * i + (128 << 8);
            lookupTable[k2 + 3 * 256] = -scaleCoefficient(0.16874) * i;
            lookupTable[k2 + 4 * 256] = -scaleCoefficient(0.33126) * i;
            // Table 5 holds half the value plus a 128 chroma offset plus just under one half for
            // rounding. It serves as the third term of Cb and the first term of Cr.
            lookupTable[k2 + 5 * 256] = scaleCoefficient(0.50000) * i + (128 << 16) + (128 << 8) - 1;
            lookupTable[k2 + 6 * 256] = -scaleCoefficient(0.41869) * i;
            lookupTable[k2 + 7 * 256] = -scaleCoefficient(0.08131) * i;
        }
    }

	@Override
    protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int dstLineSize) {
		for (int y = 0; y < pixelsHeight; y++) {
			int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
			int dstIndex = y * dstLineSize + pixelsIndex;

			int x = bgrIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				int r = 0xFF & bgrData[x++];
				int g = 0xFF & bgrData[x++];
				int b = 0xFF & bgrData[x++];

				// Luma is the shifted sum of tables 0, 1 and 2.
				pixels[dstIndex++] = (byte)((lookupTable[r + 0 * 256] + lookupTable[g + 1 * 256] + lookupTable[b + 2 * 256]) >> 16);
				// For white, the per-unit weights -11059, -21709 and 32768 cancel to 0, so only
				// the offset remains and Cb comes out as 128.
				pixels[dstIndex++] = (byte)((lookupTable[r + 3 * 256] + lookupTable[g + 4 * 256] + lookupTable[b + 5 * 256]) >> 16);
				// Cr uses table 5 for the first channel and tables 6 and 7 for the others.
				pixels[dstIndex++] = (byte)((lookupTable[r + 5 * 256] + lookupTable[g + 6 * 256] + lookupTable[b + 7 * 256]) >> 16);
			}
		}
    }

    private static int scaleCoefficient(double x) {
        // Rounds x*65536 to the nearest integer; for example, 0.5 becomes 32768.
        return (int)(x * (1 << 16) + 0.5);
    }
}
