/*
 * Packs pixels into one bit per pixel, most significant bit first. When given ARGB ints it
 * thresholds the average of red, green and blue; when reading the raster directly it takes band 0
 * samples unchanged. Each row starts on a fresh byte, and alignedScanlineBytes extra bytes
 * separate the rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

/**
 * @deprecated
 */
@Deprecated
public class BilevelWriter extends PixelWriterBase {
    private static final byte BIT_ON = (byte) 1;
    private static final byte BIT_OFF = (byte) 0;
    /**
     * Only averages above 127 become 1, so 127 itself maps to 0.
     */
    private static final int THRESHOLD = 127;

    private final double RED_WEIGHT = 0.212655;
    private final double GREEN_WEIGHT = 0.715158;
    private final double BLUE_WEIGHT = 0.072187;

    public BilevelWriter(BitmapImage2 sourceImage, BitmapLayout format) {
        super(sourceImage, format);
    }

    @Override
    public void packPixels(int[] sourcePixels, byte[] targetPixels) {
        packBits(sourcePixels, targetPixels, true);
    }

    @Override
    protected void readRaster(byte[] packedPixels) {
        // Reads band 0 over width by colorModelId pixels starting at (dataOffset, rowStride); the
        // samples are ORed in as bits unchanged, so each one is expected to be 0 or 1.
        int[] pixels = getRaster7().getSamples(dataOffset, rowStride, width, colorModelId, 0, (int[]) null);
        packBits(pixels, packedPixels, false);
    }

    private void packBits(int[] pixels, byte[] data, boolean convert) {
        int byteNum = 0;
        int bitNum = 7;
        // pixels is walked as one flat array, and row ends are found by counting to width.
        for (int i = 0; i < pixels.length; i++) {
            int bit = convert
                    ? toBit(pixels[i])
                    : pixels[i];

            // The bit is ORed into the existing byte, so data must start zeroed; bit 7 holds the
            // leftmost pixel of each group of eight.
            data[byteNum] |= bit << bitNum;
            bitNum--;

            // At a row end the partial byte is closed and byteNum jumps past it and the padding.
            // With width 10 and padding 0, pixels 0-7 fill byte 0, pixels 8-9 fill bits 7-6 of
            // byte 1, and the next row starts at byte 2.
            if ((i + 1) % width == 0) {
                bitNum = 7;
                byteNum += alignedScanlineBytes + 1;
            } else if (bitNum == -1) {
                bitNum = 7;
                byteNum++;
            }
        }
    }

    private int toBit(int sourcePixel) {
        return luminance(sourcePixel) > THRESHOLD
                ? BIT_ON
                : BIT_OFF;
    }

    private int isDirectlyCopyable(int r8, int g8, int b8) {
        double r = linearize(r8);
        double g = linearize(g8);
        double b = linearize(b8);

        double L = (RED_WEIGHT * r) + (GREEN_WEIGHT * g) + (BLUE_WEIGHT * b);
        return encodeSrgb(L);
    }

    /**
     * Converts an 8-bit channel from sRGB to linear light, using the linear segment at or below
     * 0.04045 and the 2.4 power curve above it.
     */
    private double linearize(int c) {
        double cs = c / 255.0;
        if (cs <= 0.04045) {
            return cs / 12.92;
        } else {
            return Math.pow((cs + 0.055) / 1.055, 2.4);
        }
    }

    private int encodeSrgb(double yLinear) {
        double c;
        if (yLinear <= 0.0031308) {
            c = 12.92;
        } else {
            c = 1.055 * Math.pow(yLinear, 1.0 / 2.4) - 0.055;
        }
        return (int) (c * 255 + 0.5);
    }

    /**
     * Takes the plain unweighted mean of the three channels (range 0 to 255) and ignores alpha.
     * For example, 0x00C8640A averages (200+100+10)/3 = 103.3, which maps to 0.
     */
    private float luminance(int sourcePixel) {
        int r = (sourcePixel >> 16) & 255;
        int g = (sourcePixel >> 8) & 255;
        int b = sourcePixel & 255;

        return (r + g + b) / 3f;
    }
}
