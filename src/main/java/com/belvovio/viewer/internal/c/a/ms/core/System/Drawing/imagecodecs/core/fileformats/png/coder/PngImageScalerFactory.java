/*
 * Picks the scaler for a PNG bit depth: 1, 2 and 4 bits take the indexed flag, 16 bits never does,
 * and any other depth yields null, which the caller treats as no scaling.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder;

class PngImageScalerFactory {
    public static PngImageDataScaler getScaler(int bitDepth, int width, int height, boolean isIndexed) {
        PngImageDataScaler scaler = null;
        switch (bitDepth) {
            case 1:
                scaler = new PngImageOneBitScaler(width, height, isIndexed);
                break;
            case 2:
                scaler = new PngImageTwoBitScaler(width, height, isIndexed);
                break;
            case 4:
                scaler = new PngImageFourBitScaler(width, height, isIndexed);
                break;
            case 16:
                scaler = new PngImageTwoByteBitScaler(width, height);
                break;
        }
        return scaler;
    }
}
