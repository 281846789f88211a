/*
 * Widens sample rows by writing each source sample next to a 3:1 blend with its neighbour. Each
 * row i is processed twice: once reading and writing row i, and once for row i + 1, or for row i
 * again on the last row.
 */
package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;

/**
 * Triangle upscaler
 */
class TriangleUpscaler implements Upscaler {

    public TriangleUpscaler() {
    }

    @Override
    public byte[] upscale(byte[] samples, int width, int height) {
        // Samples must hold exactly width times height bytes.
        Assert.isTrue(width * height == samples.length);

        int height2 = width >> 1;

        byte[] scaled = new byte[width * height];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < 2; j++) {
                int offset = ((j == 0) ? (i * width) : (i == (height - 1)) ? (i * width) : ((i + 1) * width));

                int index = offset;
                int value = samples[index++] & 0xff;
                scaled[offset++] = (byte)  value;
                // Example: samples 10 then 20 give (30 + 20 + 2) >> 2 = 13.
                scaled[offset++] = (byte) (((3 * value + (samples[index] & 0xff) + 2) >> 2));

                for (int k = 0; k < height2 - 2; k++) {
                    value = 3 * (samples[index++] & 0xff);
                    scaled[offset++] = (byte) (((value + (samples[index - 2] & 0xff) + 1) >> 2));
                    scaled[offset++] = (byte) (((value + (samples[index] & 0xff) + 2) >> 2));
                }

                value = (samples[index] & 0xff);
                scaled[offset++] = (byte) (((3 * value + (samples[index - 1] & 0xff) + 1) >> 2));
                scaled[offset] = (byte) value;
            }
        }

        return scaled;
    }
}
