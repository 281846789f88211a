/*
 * Converts CIE L*a*b* pixels read through a pixel decoder into opaque sRGB ARGB ints. Each pixel's
 * L byte is rescaled from 0..255 to 0..100. labToXyz and xyzToArgb then carry the pixel through
 * XYZ to gamma-encoded RGB, with labValues passing the intermediate XYZ triple between them. Row
 * starts reset the decoder, and skipped chunks are forwarded to it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class LabRasterConverter extends PaddedRasterStream {

    private final PixelDecoder decoder;
    /**
     * Written by labToXyz and read right after by labToArgb; it is replaced for every pixel.
     */
    private double[] labValues;

    public LabRasterConverter(int bitsPerPixel, int width, int height, Rectangle clipRegion, PixelDecoder decoder) {
        super(bitsPerPixel, width, height, clipRegion.copy());
        this.decoder = decoder;
    }

    @Override
    protected void decodePixels(Object colors, int[] colorIndex, ByteBuffer data, int srcIndex, int bitOffset, int count) {
        int[] buffer = TypeHelper.cast(colors, int[].class);

        for(int pixel = 0; pixel < count; ++pixel) {
            // The decoder receives the position in an array, and the possibly moved value is
            // copied back into srcIndex for the next pixel.
            int[] index = new int[1];
            index[0] = srcIndex;
            byte[] lab = this.decoder.readPixel(data, index);
            srcIndex = index[0];
            // The rescaled L, at most about 100.5, fits the positive range of a signed byte, so it
            // stays non-negative when widened to double. For example, 128 gives 50.696 before
            // TypeHelper.toByte.
            lab[0] = TypeHelper.toByte(0.5D + (double)(lab[0] & 255) * 100.0D / 255.0D);
            // a and b are passed as signed bytes, so they range over -128..127.
            int rgb = this.labToArgb(lab[0], lab[1], lab[2]);
            buffer[colorIndex[0]++] = rgb;
        }

    }

    @Override
    protected void onRowStart() {
        this.decoder.reset();
    }

    @Override
    protected void onRowChunk(ByteBuffer data, int srcIndex, int bitOffset, int count) {
        this.decoder.onRowChunk(data, srcIndex, bitOffset, count);
    }

    private int labToArgb(double lightness, double a, double b) {
        this.labToXyz(lightness, a, b);
        return this.xyzToArgb(this.labValues[0], this.labValues[1], this.labValues[2]);
    }

    private void labToXyz(double lightness, double a, double b) {
        // L 100 with a and b zero gives 1 for all three values, and so yields the reference white
        // 95.047, 100, 108.883.
        double y = (lightness + 16.0D) / 116.0D;
        double x = a / 500.0D + y;
        double z = y - b / 200.0D;
        // Values whose cube exceeds the threshold are cubed; smaller ones use the inverse of the
        // linear segment near black.
        if (MathHelper.Pow(y, 3.0D) > 0.008856D) {
            y = MathHelper.Pow(y, 3.0D);
        } else {
            y = (y - 0.13793103448275862D) / 7.787D;
        }

        if (MathHelper.Pow(x, 3.0D) > 0.008856D) {
            x = MathHelper.Pow(x, 3.0D);
        } else {
            x = (x - 0.13793103448275862D) / 7.787D;
        }

        if (MathHelper.Pow(z, 3.0D) > 0.008856D) {
            z = MathHelper.Pow(z, 3.0D);
        } else {
            z = (z - 0.13793103448275862D) / 7.787D;
        }

        this.labValues = new double[] { 95.047D * x, 100.0D * y, 108.883D * z };
    }

    private int xyzToArgb(double x, double y, double z) {
        x /= 100.0D;
        y /= 100.0D;
        z /= 100.0D;
        double r = 3.2406D * x + -1.5372D * y + -0.4986D * z;
        double g = -0.9689D * x + 1.8758D * y + 0.0415D * z;
        double b = 0.0557D * x + -0.204D * y + 1.057D * z;
        // sRGB gamma encoding: a power of 1/2.4 above the small cutoff, and a linear slope of
        // 12.92 below it.
        if (r > 0.0031308D) {
            r = 1.055D * MathHelper.Pow(r, 1.0D / 2.4D) - 0.055D;
        } else {
            r *= 12.92D;
        }

        if (g > 0.0031308D) {
            g = 1.055D * MathHelper.Pow(g, 1.0D / 2.4D) - 0.055D;
        } else {
            g *= 12.92D;
        }

        if (b > 0.0031308D) {
            b = 1.055D * MathHelper.Pow(b, 1.0D / 2.4D) - 0.055D;
        } else {
            b *= 12.92D;
        }

        r *= 255.0D;
        g *= 255.0D;
        b *= 255.0D;
        // Out-of-gamut results are clamped to 0..255 before TypeHelper.toInt packs them.
        if (r >= 255.0D) {
            r = 255.0D;
        }

        if (g >= 255.0D) {
            g = 255.0D;
        }

        if (b >= 255.0D) {
            b = 255.0D;
        }

        if (r < 0.0D) {
            r = 0.0D;
        }

        if (g < 0.0D) {
            g = 0.0D;
        }

        if (b < 0.0D) {
            b = 0.0D;
        }

        return 255 << 24 | TypeHelper.toInt(r) << 16 | TypeHelper.toInt(g) << 8 | TypeHelper.toInt(b);
    }
}
