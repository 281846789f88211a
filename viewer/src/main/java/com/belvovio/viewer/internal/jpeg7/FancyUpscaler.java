/*
 * Doubles a half-width, half-height image held in rows of stride width. Each source row yields two
 * output rows, blended 3:1 with the row above and then with the row below, and each output pair
 * blends a column value 3:1 with its left or right neighbour.
 */
package com.belvovio.viewer.internal.jpeg7;

/**
 * Fancy upscaler
 */
class FancyUpscaler implements Upscaler {

    public FancyUpscaler() {
    }

    @Override
    public byte[] upscale(byte[] samples, int width, int height) {
        int w2 = width >> 1;
        int h2 = height >> 1;

        byte[] scaled = new byte[width * height];
        for (int i = 0, k = 0; i < h2; i++) {
            for (int j = 0; j < 2; j++) {
                int offset = i * width;
                // At the top and bottom the neighbour row is the current row itself, so edge rows
                // keep their value.
                int index2 = (j == 0) ? ((i == 0) ? 0 : ((i - 1) * width))
                        : ((i == (h2 - 1)) ? (i * width) : ((i + 1) * width));
                int out = k++ * width;

                int cc = 3 * (samples[offset++] & 0xff) + (samples[index2++] & 0xff); // current pixel weighted with the neighbouring row
                int cp;
                int cn = 3 * (samples[offset++] & 0xff) + (samples[index2++] & 0xff); // pixel ahead

                scaled[out++] = (byte) ((cc * 4 + 8) >> 4);
                scaled[out++] = (byte) ((3 * cc + cn + 7) >> 4);

                cp = cc;
                cc = cn;

                for (int count = 0; count < w2 - 2; count++) {
                    cn = 3 * (samples[offset++] & 0xff) + (samples[index2++] & 0xff);
                    scaled[out++] = (byte) ((3 * cc + cp + 8) >> 4);
                    scaled[out++] = (byte) ((3 * cc + cn + 7) >> 4);
                    cp = cc;
                    cc = cn;
                }

                scaled[out++] = (byte) ((3 * cc + cp + 8) >> 4);
                // The sums carry weight 16, so the shift by 4 scales them back to a byte.
                scaled[out] = (byte) ((cc * 4 + 7) >> 4);
            }
        }

        return scaled;
    }

}
