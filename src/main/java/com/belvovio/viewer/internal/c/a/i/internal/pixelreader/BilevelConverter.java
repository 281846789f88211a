/*
 * Packs the region into one bit per pixel, most significant bit first, and starts each output row
 * on a fresh byte. ARGB pixels from getRGB are thresholded on the plain mean of red, green and
 * blue. Raster samples from band 0 are copied in as bits unchanged. The sRGB helpers convert
 * between gamma-encoded 0-255 values and linear light, and they combine channels by luminance
 * weights.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelreader;

import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.image.Raster;

@Deprecated
public class BilevelConverter extends RasterConverter {

    /**
     * Only a mean strictly above 127 sets the bit, so a mean of exactly 127 stays off.
     */
    private static final int THRESHOLD = 127; // 255/2

    private static final byte BIT_OFF = 0;
    private static final byte BIT_ON = 1;
    private final double RED_WEIGHT = 0.212655;
    private final double GREEN_WEIGHT = 0.715158;
    private final double BLUE_WEIGHT = 0.072187;

    public BilevelConverter(Bitmap2 source, PixelFormat2 options) {
        super(source, options);
    }

    @Override
    public void fillFromPixels(int[] pixels, byte[] data) {
        fillBits(pixels, data, true);
    }

    @Override
    protected void fillFromRaster(byte[] data) {
        Raster raster = getRaster5();
        // samples is int array for bilevel format
        int[] samples = raster.getSamples(left, top, width, height, 0, (int[]) null);
        fillBits(samples, data, false);
    }

    /**
     * Each value is ORed into data at bitIndex, so data must start zeroed and every value must be
     * 0 or 1.
     */
    private void fillBits(int[] pixels, byte[] data, boolean recalculate) {
        int col = 0;
        int bitIndex = 7;
        // pixels holds width * height values row by row, so (i + 1) % width == 0 marks the last
        // pixel of each row.
        for (int i = 0; i < pixels.length; i++) {
            int val = recalculate ? isBright(pixels[i]) : pixels[i];
            data[col] |= val << bitIndex;
            bitIndex--;
            // reach x
            if ((i + 1) % width == 0) {
                // reset counter
                bitIndex = 7;
                // and skip remaining bytes for padding
                col += padding + 1;
            } else if (bitIndex == -1) {
                // reach bit counter: reset counter
                bitIndex = 7;
                // A byte is complete after eight bits inside a row. At the end of a row, the row
                // branch skips the partly filled byte and its padding instead. Example: with width
                // 10, pixels 0-7 fill byte 0, and pixels 8-9 land in bits 7 and 6 of byte 1. The
                // cursor then moves to byte 2 plus padding.
                col++;
            }
        }
    }

    private int isBright(int color) {
        // Red 200, green 100, blue 0 averages 100, which is not above 127, so the result is
        // BIT_OFF.
        return averageChannels(color) > THRESHOLD ? BIT_ON : BIT_OFF;
    }

    private float averageChannels(int color) {
        // Alpha, in bits 24-31, takes no part in the mean.
        int r = (color >>> Byte.SIZE * 2) & 0xff; // r
        int g = (color >>> Byte.SIZE) & 0xff; // g
        int b = (color) & 0xff; // b
        return (r + g + b) / 3f;
    }

    @SuppressWarnings("unused")
    private double toLinear(int rgb) {
        // Decodes an 8-bit sRGB channel: up to 0.04045 of full scale it is scaled linearly, and
        // above that a 2.4 power curve applies.
        double val = rgb / 255.0d;
        if (val <= 0.04045d) {
            return val / 12.92d;
        } else {
            return Math.pow((val + 0.055d) / 1.055d, 2.4d);
        }
    }

    @SuppressWarnings("unused")
    private int toSrgb(double val) {
        // This is the inverse of toLinear. Adding 0.5 before truncation rounds to the nearest
        // 0-255 level.
        if (val <= 0.0031308d) {
            val = val * 12.92d;
        } else {
            val = 1.055d * Math.pow(val, 1.0d / 2.4d) - 0.055d;
        }
        return (int) (val * 255 + 0.5);
    }

    @SuppressWarnings("unused")
    private int toGrayLevel(int r, int g, int b) {
        // The three weights sum to 1.0, so linear white stays 1.0 and encodes back to 255.
        double luminose = this.RED_WEIGHT * this.toLinear(r);
        luminose += this.GREEN_WEIGHT * this.toLinear(g);
        luminose += this.BLUE_WEIGHT * this.toLinear(b);
        return this.toSrgb(luminose);
    }
}
