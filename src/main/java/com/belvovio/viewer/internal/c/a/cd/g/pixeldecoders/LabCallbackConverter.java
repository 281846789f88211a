/*
 * Converts CIE L*a*b* pixels into opaque ARGB ints, fetching each pixel's three samples from a
 * RasterCodec instead of reading the buffer directly. The base class decides which pixels to
 * decode or skip and when a row starts. decodeRows, skipPixels and resetState pass those events on
 * to the codec, so the codec's position follows the scanline walk. Each pixel goes from Lab to
 * XYZ, kept in the xyz field, and then from XYZ to sRGB.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterCodec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LabCallbackConverter extends ScanlineConverterBase {
    /**
     * Supplies every sample this converter reads; it is also told about row starts and about
     * skipped pixels.
     */
    private final RasterCodec sampleSource;
    /**
     * Scratch result of computeXyz. Each call replaces it with a new three-element array, which
     * labToRgb reads straight afterwards.
     */
    private double[] xyz;

    public LabCallbackConverter(int bitsPerPixel, int width, int height, Rectangle2 clip, RasterCodec sampleSource) {
        super(bitsPerPixel, width, height, clip.copy());
        this.sampleSource = sampleSource;
    }

    @Override
    protected void decodeRows(Object target, int[] pos, ByteBuffer2 source, int offset, int phase, int count) {
        int[] out = TypeHelper.cast(target, int[].class);
        for (int i = 0; i < count; i++) {
            // readSample reports how far it read through this one-element holder. Copying the
            // value back makes the next pixel start where this one ended, so the phase argument
            // plays no part here.
            int[] offsetHolder = new int[]{offset};
            byte[] sample = this.sampleSource.readSample(source, offsetHolder);
            offset = offsetHolder[0];
            // The lightness byte, read unsigned as 0..255, is rescaled to 0..100: 255 becomes
            // 100.5 and 0 becomes 0.5 before the byte conversion. The a and b samples are passed
            // on as signed bytes in -128..127.
            sample[0] = TypeHelper.toByte(0.5 + 100.0 * (sample[0] & 255) / 255.0);
            int argb = this.labToRgb(sample[0], sample[1], sample[2]);
            out[pos[0]++] = argb;
        }
    }

    @Override
    protected void resetState() {
        // The base class calls this at column 0, so the codec starts every row from a fresh state.
        this.sampleSource.reset();
    }

    @Override
    protected void skipPixels(ByteBuffer2 source, int offset, int phase, int count) {
        this.sampleSource.skipSamples(source, offset, phase, count);
    }

    private int labToRgb(double lightness, double greenRed, double blueYellow) {
        this.computeXyz(lightness, greenRed, blueYellow);
        return this.xyzToRgb(this.xyz[0], this.xyz[1], this.xyz[2]);
    }

    private void computeXyz(double lightness, double greenRed, double blueYellow) {
        // Example: white, with L=100 and a=b=0, gives fy=fx=fz=1. Each cube is 1, above 0.008856,
        // so xyz becomes the D65 white point 95.047, 100, 108.883.
        double fy = (lightness + 16.0) / 116.0;
        double fx = greenRed / 500.0 + fy;
        double fz = fy - blueYellow / 200.0;
        double yr;
        if (MathOps.pow(fy, 3.0) > 0.008856) {
            yr = MathOps.pow(fy, 3.0);
        } else {
            yr = (fy - 0.13793103448275862) / 7.787;
        }
        double xr;
        if (MathOps.pow(fx, 3.0) > 0.008856) {
            xr = MathOps.pow(fx, 3.0);
        } else {
            xr = (fx - 0.13793103448275862) / 7.787;
        }
        double zr;
        if (MathOps.pow(fz, 3.0) > 0.008856) {
            zr = MathOps.pow(fz, 3.0);
        } else {
            zr = (fz - 0.13793103448275862) / 7.787;
        }
        this.xyz = new double[]{95.047 * xr, 100.0 * yr, 108.883 * zr};
    }

    private int xyzToRgb(double x, double y, double z) {
        double xn = x / 100.0;
        double yn = y / 100.0;
        double zn = z / 100.0;
        double rLin = 3.2406 * xn + -1.5372 * yn + -0.4986 * zn;
        double gLin = -0.9689 * xn + 1.8758 * yn + 0.0415 * zn;
        double bLin = 0.0557 * xn + -0.204 * yn + 1.057 * zn;
        double rGamma;
        // sRGB transfer curve: a power of 1/2.4 above 0.0031308 and a slope of 12.92 below it. A
        // linear value of 1 maps to 1.055 - 0.055 = 1, which later becomes 255.
        if (rLin > 0.0031308) {
            rGamma = 1.055 * MathOps.pow(rLin, 0.4166666666666667) - 0.055;
        } else {
            rGamma = 12.92 * rLin;
        }
        double gGamma;
        if (gLin > 0.0031308) {
            gGamma = 1.055 * MathOps.pow(gLin, 0.4166666666666667) - 0.055;
        } else {
            gGamma = 12.92 * gLin;
        }
        double bGamma;
        if (bLin > 0.0031308) {
            bGamma = 1.055 * MathOps.pow(bLin, 0.4166666666666667) - 0.055;
        } else {
            bGamma = 12.92 * bLin;
        }
        double rByte = rGamma * 255.0;
        double gByte = gGamma * 255.0;
        double bByte = bGamma * 255.0;
        if (rByte >= 255.0) {
            rByte = 255.0;
        }
        if (gByte >= 255.0) {
            gByte = 255.0;
        }
        if (bByte >= 255.0) {
            bByte = 255.0;
        }
        if (rByte < 0.0) {
            rByte = 0.0;
        }
        if (gByte < 0.0) {
            gByte = 0.0;
        }
        if (bByte < 0.0) {
            bByte = 0.0;
        }
        return 0xFF000000 | (TypeHelper.toInt(rByte) << 16) | (TypeHelper.toInt(gByte) << 8) | TypeHelper.toInt(bByte);
    }
}
