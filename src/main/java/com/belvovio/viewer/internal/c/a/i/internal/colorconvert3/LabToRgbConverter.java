/*
 * Converts 8-bit Lab pixels to opaque ARGB ints by going through CIE XYZ and then sRGB.
 * decodePixels rescales the stored L byte in place, then passes L, a and b to labToArgb. labToArgb
 * fills the xyz field through computeXyz and reads it straight back in xyzToArgb, so computeXyz
 * has to run first for each pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 *  Cast data from the source pixel format of Lab into RGB format
 */
public class LabToRgbConverter extends PaddedRasterStream {
    protected final int bytesPerPixel;
    /**
     * Result of the latest computeXyz call as X, Y, Z, replaced with a new array on every pixel.
     */
    private double[] xyz;

    public LabToRgbConverter(int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle) {
        super(bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle.copy());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object buffer, int[] outCount, ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        final int[] cbuf = TypeHelper.cast(buffer, int[].class);

        for (int i = 0; i < rectWidth; i++) {
            // Overwrites the L byte in the row buffer, so the row no longer holds the source value
            // afterwards; 0..255 maps to 0.5..100.5 before toByte.
            rowBytes.setByte(startingIndex, TypeHelper.toByte(0.5 + 100.0 * (rowBytes.getByte(startingIndex) & 0xFF) / 255.0));
            // The bytes widen to double as signed values, so a and b arrive in -128..127.
            int color = labToArgb(rowBytes.getByte(startingIndex), rowBytes.getByte(startingIndex + 1), rowBytes.getByte(startingIndex + 2));
            cbuf[outCount[0]++] = color;
            startingIndex += bytesPerPixel;
        }
    }

    /**
     * @param L The L value.
     * @param a The a value.
     * @param b The b value.
     * @return Color
     */
    protected int labToArgb(double L, double a, double b) {
        computeXyz(L, a, b);
        return xyzToArgb(xyz[0], xyz[1], xyz[2]);
    }

    private void computeXyz(double L, double a, double b) {
        // Inverse of the Lab f functions: e.g. L=100, a=b=0 gives fy=fx=fz=1, so X, Y, Z equal the
        // white point below.
        final double fy = (L + 16.0) / 116.0;
        final double fx = a / 500.0 + fy;
        final double fz = fy - b / 200.0;

        // Reference white values (D65/2*).
        final double xr = 95.047;
        final double yr = 100.0;
        final double zr = 108.883;
        final double threshold = 0.008856;

        double ratio;
        // Above the threshold the cube is the ratio; below it the linear segment applies, e.g. L=0
        // gives fy=16/116, a cube near 0.0026, and ratio 0.
        if (MathHelper.Pow(fy, 3.0) > threshold) {
            ratio = MathHelper.Pow(fy, 3.0);
        } else {
            ratio = (fy - 16.0 / 116.0) / 7.787;
        }
        double Y = yr * ratio;


        if (MathHelper.Pow(fx, 3.0) > threshold) {
            ratio = MathHelper.Pow(fx, 3.0);
        } else {
            ratio = (fx - 16.0 / 116.0) / 7.787;
        }
        double X = xr * ratio;

        if (MathHelper.Pow(fz, 3.0) > threshold) {
            ratio = MathHelper.Pow(fz, 3.0);
        } else {
            ratio = (fz - 16.0 / 116.0) / 7.787;
        }
        double Z = zr * ratio;

        this.xyz = new double[]{X, Y, Z};
    }

    private int xyzToArgb(double X, double Y, double Z) {
        X = X / 100.0; // X from 0 to  95.047     (Observer = 2, Illuminant = D65)
        Y = Y / 100.0; // Y from 0 to 100.000
        Z = Z / 100.0; // Z from 0 to 108.883

        // Matrix from XYZ to linear sRGB; the white point 0.95047, 1, 1.08883 yields about 1.0 in
        // each channel.
        double var_R = X * (+3.2406) + Y * (-1.5372) + Z * (-0.4986);
        double var_G = X * (-0.9689) + Y * (+1.8758) + Z * (+0.0415);
        double var_B = X * (+0.0557) + Y * (-0.2040) + Z * (+1.0570);

        // sRGB transfer curve: power 1/2.4 with offset above 0.0031308, linear slope 12.92 at or
        // below it.
        if (var_R > 0.0031308) {
            var_R = 1.055 * MathHelper.Pow(var_R, (1 / 2.4)) - 0.055;
        } else {
            var_R = 12.92 * var_R;
        }
        if (var_G > 0.0031308) {
            var_G = 1.055 * MathHelper.Pow(var_G, (1 / 2.4)) - 0.055;
        } else {
            var_G = 12.92 * var_G;
        }
        if (var_B > 0.0031308) {
            var_B = 1.055 * MathHelper.Pow(var_B, (1 / 2.4)) - 0.055;
        } else {
            var_B = 12.92 * var_B;
        }

        double red = var_R * 255.0;
        double green = var_G * 255.0;
        double blue = var_B * 255.0;

        // Colors outside the sRGB gamut land outside 0..255 and are clamped to that range before
        // conversion to int, e.g. white's 255.0 stays 255.
        if (red >= 255.0)
            red = 255.0;

        if (green >= 255.0)
            green = 255.0;

        if (blue >= 255.0)
            blue = 255.0;

        if (red < 0.0)
            red = 0.0;

        if (green < 0.0)
            green = 0.0;

        if (blue < 0.0)
            blue = 0.0;

        int alpha = 255;
        return (alpha << 24) | (TypeHelper.toInt(red) << 16) | (TypeHelper.toInt(green) << 8) | TypeHelper.toInt(blue);
    }

}
