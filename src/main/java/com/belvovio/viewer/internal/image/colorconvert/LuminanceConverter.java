/*
 * Converts packed 0xRRGGBB ints into one grayscale byte per pixel for the ScanCoder base, which
 * the constructor points at a sink and a grayscale pixel format. A static table of precomputed
 * fixed-point products replaces per-pixel multiplication.
 */
package com.belvovio.viewer.internal.image.colorconvert;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanCoder;

/**
 * Class designed for converting pixels to luminance (grayscale)
 */
public class LuminanceConverter extends ScanCoder {

    /**
     * Blocks of 256 entries: block 0 holds red, block 256 green and block 512 blue luma products
     * in 16.16 fixed point.
     */
    private static final int[] lumaTable;

    static {
        int[] buffer = new int[256 * 8];

        for (int i = 0; i <= 255; i++) {
            buffer[i + 0] = toFixed(0.299) * i;
            buffer[i + 256] = toFixed(0.587) * i;
            // 32768 is half of 1 << 16, stored once per sum, so the later shift rounds instead of
            // flooring.
            buffer[i + 512] = (toFixed(0.114) * i) + 32768;

            buffer[i + 768] = -toFixed(0.16874) * i;
            buffer[i + 1024] = -toFixed(0.33126) * i;
            buffer[i + 1280] = (toFixed(0.5) * i) + 8388608 + 32768 - 1;
            buffer[i + 1536] = -toFixed(0.41869) * i;
            buffer[i + 1792] = -toFixed(0.08131) * i;
        }

        lumaTable = buffer;
    }

    /**
     * @param target - Path segment sink represents a general path segment sink
     */
    public LuminanceConverter(PathSegmentSink target) {
        this.target = target;
        this.encoder = PixelFormat2.getGrayscale();
    }

    /**
     * Converts pixels to luminance (grayscale) color space
     *
     * @param pixels Pixels array for conversion
     * @return Pixels in luminance (grayscale) color space
     */
    @Override
    protected byte[] toBytes(int[] pixels) {
        int pixelOffset = 0;
        byte[] rawData = new byte[pixels.length];

        int[] buffer = lumaTable;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // The byte cast followed by & 0xFF below restores the 0..255 channel value.
            byte r = (byte) ((pixel >> 16) & 0xFF);
            byte g = (byte) ((pixel >> 8) & 0xFF);
            byte b = (byte) (pixel & 0xFF);
            // Black gives 32768 >> 16 = 0; since the three weights sum to about 65536, white gives
            // about 255.
            int y = (buffer[(r & 0xFF) + 0] + buffer[(g & 0xFF) + 256] + buffer[(b & 0xFF) + 0 + 512]) >> 16;
            rawData[pixelOffset++] = (byte) y;
        }

        return rawData;
    }

    /**
     * Scales a coefficient by 65536 into 16.16 fixed point, adding 0.5 before CharFactory.toInt
     * converts it.
     */
    private static int toFixed(double value) {
        return CharFactory.toInt(value * 65536 + .5, 14);
    }
}
