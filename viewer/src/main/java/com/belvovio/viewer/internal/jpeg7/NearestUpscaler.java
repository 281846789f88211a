/*
 * Doubles rows horizontally by writing each of the first width / 2 samples of every row twice, so
 * a b becomes a a b b.
 */
package com.belvovio.viewer.internal.jpeg7;

/**
 * Nearest neighbor upscaler
 */
class NearestUpscaler implements Upscaler {

    public NearestUpscaler() {
    }

    @Override
    public byte[] upscale(byte[] samples, int width, int height) {
        byte[] scaled = new byte[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0, k = width * i; j < width >> 1; j++, k += 2) {
                scaled[k] = scaled[k + 1] = samples[width * i + j];
            }
        }
        return scaled;
    }
}
