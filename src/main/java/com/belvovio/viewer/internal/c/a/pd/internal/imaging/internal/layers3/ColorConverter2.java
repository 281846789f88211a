/*
 * Converts single color samples between RGB, HSL, HSV, CMYK, XYZ and Lab, and packs or unpacks
 * channel bytes in 32-bit ints. Most conversions write their results into element 0 of one-element
 * arrays that the caller allocates before the call. Several wrappers build such arrays internally
 * around rgbToCmyk or xyzToLabInSpace and return bytes instead. The XYZ and Lab routines fetch a
 * matrix or white point from ColorWhiteReferences by an int index, and the variants without an
 * InSpace suffix pass index 1. The factory methods at the end pick a per-sample reader or writer
 * by bits per sample.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.CalculatorFunctions.ByteSampleFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.CalculatorActions.ByteSampleSetter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
 * Converts colors between RGB, HSL, HSV, CMYK, XYZ, and Lab color spaces.
 */
public final class ColorConverter2 {

    // --- Constants ---
    public static final double EPSILON = 1e-6;
    /**
     * LAB_EPSILON is the threshold and LAB_KAPPA the linear slope at which labPivot and
     * labToXyzInSpace switch between the cube or cube-root form and the linear form near black.
     */
    public static final double LAB_EPSILON = 0.008856;
    public static final double LAB_KAPPA = 903.3;

    // Prevent instantiation
    private ColorConverter2() {
    }

    // =================================================================================================================
    //  Byte / Array-based conversions
    // =================================================================================================================

    public static void rgbToXyz(int r, int g, int b, double[] x, double[] y, double[] z) {
        // Uses white point index 1; scales are as in rgbToXyzInSpace.
        rgbToXyzInSpace(r, g, b, x, y, z, 1);
    }

    /**
     * Takes 0..255 channel ints, linearizes each with srgbToLinear, multiplies by the 3x3 matrix
     * for the white point index and scales by 100, so x, y and z land on a 0..100 style scale.
     */
    public static void rgbToXyzInSpace(int r, int g, int b, double[] x, double[] y, double[] z, int whitePoint) {
        double ri = r / 255.0;
        double gi = g / 255.0;
        double bi = b / 255.0;

        // Fetched on every call; nothing is cached between calls.
        double[][] rgbToXyzMatrix = ColorWhiteReferences.getRgbToXyzMatrix(whitePoint);

        double vr = srgbToLinear(ri);
        double vg = srgbToLinear(gi);
        double vb = srgbToLinear(bi);

        // Row i of the matrix gives output i, so for white (1,1,1) each output is that row's sum
        // times 100.
        x[0] = (vr * rgbToXyzMatrix[0][0] + vg * rgbToXyzMatrix[0][1] + vb * rgbToXyzMatrix[0][2]) * 100.0;
        y[0] = (vr * rgbToXyzMatrix[1][0] + vg * rgbToXyzMatrix[1][1] + vb * rgbToXyzMatrix[1][2]) * 100.0;
        z[0] = (vr * rgbToXyzMatrix[2][0] + vg * rgbToXyzMatrix[2][1] + vb * rgbToXyzMatrix[2][2]) * 100.0;
    }

    public static void xyzToRgb(double x, double y, double z, byte[] r, byte[] g, byte[] b) {
        xyzToRgbInSpace(x, y, z, r, g, b, 1);
    }

    /**
     * Runs the opposite way to rgbToXyzInSpace: expects XYZ on the 0..100 scale, applies the
     * inverse matrix for the white point index, gamma-encodes each channel and stores clamped
     * bytes.
     */
    public static void xyzToRgbInSpace(double x, double y, double z, byte[] r, byte[] g, byte[] b, int whitePoint) {
        double xi = x / 100.0;
        double yi = y / 100.0;
        double zi = z / 100.0;

        double[][] xyzToRgbMatrix = ColorWhiteReferences.getXyzToRgbMatrix(whitePoint);

        double vr = xi * xyzToRgbMatrix[0][0] + yi * xyzToRgbMatrix[0][1] + zi * xyzToRgbMatrix[0][2];
        double vg = xi * xyzToRgbMatrix[1][0] + yi * xyzToRgbMatrix[1][1] + zi * xyzToRgbMatrix[1][2];
        double vb = xi * xyzToRgbMatrix[2][0] + yi * xyzToRgbMatrix[2][1] + zi * xyzToRgbMatrix[2][2];

        // Above 0.0031308 a channel takes the power curve, otherwise the linear segment; for
        // example 0.001 becomes 0.01292.
        if (vr > 0.0031308) vr = 1.055 * MathUtils.pow(vr, 1.0 / 2.4) - 0.055;
        else vr = 12.92 * vr;
        if (vg > 0.0031308) vg = 1.055 * MathUtils.pow(vg, 1.0 / 2.4) - 0.055;
        else vg = 12.92 * vg;
        if (vb > 0.0031308) vb = 1.055 * MathUtils.pow(vb, 1.0 / 2.4) - 0.055;
        else vb = 12.92 * vb;

        // Channels are scaled by 256, so a fully lit channel of 1.0 gives 256 and is caught by the
        // clamp below, storing 255.
        int ri = TypeHelper.toInt(vr * 256.0);
        int gi = TypeHelper.toInt(vg * 256.0);
        int bi = TypeHelper.toInt(vb * 256.0);

        // Out-of-gamut values are clamped: negatives become 0, anything over 255 becomes the byte
        // 255, which reads back as 255 only through & 0xFF.
        if (ri < 0) r[0] = 0;
        else if (ri > 255) r[0] = (byte) 255;
        else r[0] = (byte) ri;

        if (gi < 0) g[0] = 0;
        else if (gi > 255) g[0] = (byte) 255;
        else g[0] = (byte) gi;

        if (bi < 0) b[0] = 0;
        else if (bi > 255) b[0] = (byte) 255;
        else b[0] = (byte) bi;
    }

    public static void labToXyz(double l, double aStar, double bStar, double[] x, double[] y, double[] z) {
        labToXyzInSpace(l, aStar, bStar, x, y, z, 1);
    }

    /**
     * Reverses xyzToLabInSpace: rebuilds the f values from L, a* and b*, undoes the cube or linear
     * branch and scales by the white point. For L=100 and a*=b*=0 every f is 1, so the output
     * equals the white point itself.
     */
    public static void labToXyzInSpace(double l, double aStar, double bStar, double[] x, double[] y, double[] z, int whitePoint) {
        double fy = (l + 16.0) / 116.0;
        double fx = aStar / 500.0 + fy;
        double fz = fy - bStar / 200.0;

        double[] wp = ColorWhiteReferences.getWhitePoint(whitePoint);

        double fx3 = fx * fx * fx;
        double fz3 = fz * fz * fz;

        // X and Z share the cube-or-linear test on f cubed, while Y tests L directly against its
        // own threshold and divides by LAB_KAPPA in the linear branch.
        x[0] = wp[0] * (fx3 > LAB_EPSILON ? fx3 : (fx - 16.0 / 116.0) / 7.787);
        y[0] = wp[1] * (l > 7.9996247999999985 ? MathUtils.pow((l + 16) / 116, 3.0) : l / LAB_KAPPA);
        z[0] = wp[2] * (fz3 > LAB_EPSILON ? fz3 : (fz - 16.0 / 116.0) / 7.787);
    }

    /**
     * Copies the white point for index 1 into the outputs.
     */
    public static void defaultWhitePoint(double[] x, double[] y, double[] z) {
        whitePointInSpace(x, y, z, 1);
    }

    /**
     * The returned array must hold at least three entries.
     */
    public static void whitePointInSpace(double[] x, double[] y, double[] z, int whitePoint) {
        double[] wp = ColorWhiteReferences.getWhitePoint(whitePoint);
        x[0] = wp[0];
        y[0] = wp[1];
        z[0] = wp[2];
    }

    // =================================================================================================================
    //  HSL / HSV conversions
    // =================================================================================================================

    public static void rgbToHsl(byte byteR, byte byteG, byte byteB,
                                double[] h, double[] s, double[] l) {
        // Hue comes out in degrees from 0 to 360, saturation and lightness in 0..100. Example:
        // (255,0,0) gives max 1, min 0, delta 1, l 0.5, s 1/(2*0.5)=1 and hue 0, so the result is
        // (0,100,50).
        double r = (byteR & 0xFF) / 255.0;
        double g = (byteG & 0xFF) / 255.0;
        double b = (byteB & 0xFF) / 255.0;

        double min = MathUtils.min(r, MathUtils.min(g, b));
        double max = MathUtils.max(r, MathUtils.max(g, b));
        double delta = max - min;

        h[0] = 0.0;
        s[0] = 0.0;
        l[0] = (max + min) / 2.0;

        // Grey inputs have no hue or saturation; this branch also keeps the saturation formulas
        // from dividing by zero at pure black or white.
        if (delta == 0) {
            h[0] = 0.0;
            s[0] = 0.0;
        } else {
            // Saturation divides by 2L for dark colors and by 2-2L for light ones, so the same
            // delta gives higher saturation near black or white.
            s[0] = (l[0] <= 0.5) ? (delta / (2.0 * l[0])) : (delta / (2.0 - 2.0 * l[0]));
            // Branch order decides ties: red first, then blue, then green. Adding 6 keeps the red
            // sector positive, e.g. r=1, g=0, b=0.5 gives -0.5+6=5.5, which becomes 330 degrees.
            if (r == max) {
                h[0] = (g - b) / delta;
                if (g < b) h[0] += 6.0;
            }
            else if (b == max) h[0] = 4 + (r - g) / delta;
            else if (g == max) h[0] = 2 + (b - r) / delta;
        }

        h[0] *= 60;
        s[0] *= 100;
        l[0] *= 100;
    }

    public static void hslToRgb(double h, double s, double l,
                                byte[] r, byte[] g, byte[] b) {
        // Expects hue in degrees and s, l in 0..100, the scales rgbToHsl produces.
        double cH = h / 360.0;
        double cS = s / 100.0;
        double cL = l / 100.0;

        double temp1, temp2, tempR, tempG, tempB;

        // temp2 is the top of the channel range and temp1 the bottom; at l 50 and s 100 they are 1
        // and 0.
        if (cL < 0.5) {
            temp2 = cL * (1.0 + cS);
        } else {
            temp2 = cL + cS - cL * cS;
        }

        temp1 = 2.0 * cL - temp2;

        // Red, green and blue sample the hue a third of a turn apart.
        tempR = cH + 1.0 / 3.0;
        tempG = cH;
        tempB = cH - 1.0 / 3.0;

        double[] rgb = {tempR, tempG, tempB};
        for (int i = 0; i < 3; i++) {
            // Each offset is wrapped into 0..1 before the piece of the curve is picked: rising
            // below 1/6, flat at temp2 up to 1/2, falling until 2/3, flat at temp1 after. Example
            // h=0, s=100, l=50: red 1/3 gives 1, green 0 gives 0, blue -1/3 wraps to 2/3 and gives
            // 0, so the bytes are (255,0,0).
            if (rgb[i] < 0) rgb[i] += 1.0;
            if (rgb[i] > 1) rgb[i] -= 1.0;

            if (rgb[i] < 1.0 / 6.0) rgb[i] = temp1 + (temp2 - temp1) * 6.0 * rgb[i];
            else if (rgb[i] >= 1.0 / 6.0 && rgb[i] < 0.5) rgb[i] = temp2;
            else if (rgb[i] >= 0.5 && rgb[i] < 2.0 / 3.0) rgb[i] = temp1 + (temp2 - temp1) * (2.0 / 3.0 - rgb[i]) * 6.0;
            else rgb[i] = temp1;
        }

        r[0] = TypeHelper.toByte(MathUtils.round(rgb[0] * 255.0));
        g[0] = TypeHelper.toByte(MathUtils.round(rgb[1] * 255.0));
        b[0] = TypeHelper.toByte(MathUtils.round(rgb[2] * 255.0));
    }

    public static void labBytesToXyz(byte byteL, byte byteA, byte byteB,
                                     double[] x, double[] y, double[] z) {
        // Decodes Lab packed in bytes: L is the byte divided by 2.56, and a and b are unsigned
        // bytes minus 128, so a byte of 128 means zero. Each then goes through TypeHelper.toInt
        // before the formula.
        double l = (byteL & 0xFF) / 2.56;
        double a = (byteA & 0xFF) / 1.0 - 128;
        double b = (byteB & 0xFF) / 1.0 - 128;

        int i_l = TypeHelper.toInt(l);
        int i_a = TypeHelper.toInt(a);
        int i_b = TypeHelper.toInt(b);

        // No white point is applied here, unlike labToXyzInSpace, so the outputs are relative to a
        // reference white of 1 rather than on the 0..100 scale.
        y[0] = (i_l + 16.0) / 116.0;
        x[0] = (i_a / 500.0) + y[0];
        z[0] = y[0] - (i_b / 200.0);

        // y[0] is overwritten here, which works only because x and z were already derived from the
        // f value above; each component is cubed once its cube exceeds 0.008856, otherwise the
        // linear branch applies.
        if (MathUtils.pow(y[0], 3.0) > 0.008856) y[0] = MathUtils.pow(y[0], 3.0);
        else y[0] = (y[0] - 0.13793103396892548) / 7.787;

        if (MathUtils.pow(x[0], 3.0) > 0.008856) x[0] = MathUtils.pow(x[0], 3.0);
        else x[0] = (x[0] - 0.13793103396892548) / 7.787;

        if (MathUtils.pow(z[0], 3.0) > 0.008856) z[0] = MathUtils.pow(z[0], 3.0);
        else z[0] = (z[0] - 0.13793103396892548) / 7.787;
    }

    // =================================================================================================================
    //  Convenience / Static-value conversions
    // =================================================================================================================

    public static double offsetFromTop(double d) {
        // Linear map: d of 0 gives 650 and each unit of d subtracts 0.7291666666666666.
        return 650.0 - 0.7291666666666666 * d;
    }

    /**
     * Linear map that is 0 at d=650 and grows by 240/175 per unit below it; d=475 gives 240.
     */
    public static double scaleFromTop(double d) {
        return (650.0 - d) * 240.0 / 175.0;
    }

    /**
     * Bits 16..23 go to red, 8..15 to green and 0..7 to blue; the top byte is ignored.
     */
    public static void unpackRgb(int packed, byte[] r, byte[] g, byte[] b) {
        r[0] = (byte) ((packed >> 16) & 0xFF);
        g[0] = (byte) ((packed >> 8) & 0xFF);
        b[0] = (byte) (packed & 0xFF);
    }

    /**
     * Same layout as packArgb, with alpha in bits 24..31.
     */
    public static void unpackArgb(int packed, byte[] r, byte[] g, byte[] b, byte[] a) {
        r[0] = (byte) ((packed >> 16) & 0xFF);
        g[0] = (byte) ((packed >> 8) & 0xFF);
        b[0] = (byte) (packed & 0xFF);
        a[0] = (byte) ((packed >> 24) & 0xFF);
    }

    /**
     * Scales the four 0..1 results of rgbToCmyk to 0..100, the range cmykToRgb expects.
     */
    public static void rgbToCmykPercent(byte r, byte g, byte b,
                                        double[] c, double[] m, double[] y, double[] k) {
        rgbToCmyk(r, g, b, c, m, y, k);
        k[0] *= 100.0;
        c[0] *= 100.0;
        m[0] *= 100.0;
        y[0] *= 100.0;
    }

    /**
     * The local one-element arrays carry the results out of rgbToCmyk; each 0..1 value is scaled
     * by 255 before byte conversion, the range cmykBytesToRgb expects.
     */
    public static void rgbToCmykBytes(byte r, byte g, byte b,
                                      byte[] c, byte[] m, byte[] y, byte[] k) {
        double cc = 0, mc = 0, yc = 0, kc = 0;
        double[] cArr = {cc};
        double[] mArr = {mc};
        double[] yArr = {yc};
        double[] kArr = {kc};
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);
        cc = cArr[0];
        mc = mArr[0];
        yc = yArr[0];
        kc = kArr[0];
        c[0] = Base64Codec.toByte(cc * 255.0);
        m[0] = Base64Codec.toByte(mc * 255.0);
        y[0] = Base64Codec.toByte(yc * 255.0);
        k[0] = Base64Codec.toByte(kc * 255.0);
    }

    /**
     * Returns five bytes: alpha unchanged at index 0, then C, M, Y and K each stored as (1 -
     * value) * 255, so white computes 255 in all four ink slots and black computes 0.
     */
    public static byte[] argbToInvertedCmyk(int argbColor) {
        byte a = (byte) ((argbColor >> 24) & 0xFF);
        byte r = (byte) ((argbColor >> 16) & 0xFF);
        byte g = (byte) ((argbColor >> 8) & 0xFF);
        byte b = (byte) (argbColor & 0xFF);

        double cc = 0, mc = 0, yc = 0, kc = 0;
        double[] cArr = {cc};
        double[] mArr = {mc};
        double[] yArr = {yc};
        double[] kArr = {kc};
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);
        cc = cArr[0];
        mc = mArr[0];
        yc = yArr[0];
        kc = kArr[0];

        byte[] result = new byte[5];
        result[0] = a;
        result[1] = Base64Codec.toByte((1.0 - cc) * 255.0);
        result[2] = Base64Codec.toByte((1.0 - mc) * 255.0);
        result[3] = Base64Codec.toByte((1.0 - yc) * 255.0);
        result[4] = Base64Codec.toByte((1.0 - kc) * 255.0);

        return result;
    }

    /**
     * Returns four bytes C, M, Y, K, each value times 255; the top byte of rgbColor is ignored.
     */
    public static byte[] rgbToCmykArray(int rgbColor) {
        byte r = (byte) ((rgbColor >> 16) & 0xFF);
        byte g = (byte) ((rgbColor >> 8) & 0xFF);
        byte b = (byte) (rgbColor & 0xFF);

        double cc = 0, mc = 0, yc = 0, kc = 0;
        double[] cArr = {cc};
        double[] mArr = {mc};
        double[] yArr = {yc};
        double[] kArr = {kc};
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);
        cc = cArr[0];
        mc = mArr[0];
        yc = yArr[0];
        kc = kArr[0];

        byte[] result = new byte[4];
        result[0] = Base64Codec.toByte(cc * 255.0);
        result[1] = Base64Codec.toByte(mc * 255.0);
        result[2] = Base64Codec.toByte(yc * 255.0);
        result[3] = Base64Codec.toByte(kc * 255.0);

        return result;
    }

    /**
     * Inputs are unsigned bytes and outputs are 0..1: K is one minus the largest channel, and C,
     * M, Y are the remaining ink rescaled by 1 - K. Example (255,128,0): K 0, C 0, M about 0.498,
     * Y 1.
     */
    public static void rgbToCmyk(byte byteR, byte byteG, byte byteB,
                                 double[] c, double[] m, double[] y, double[] k) {
        double r = (byteR & 0xFF) / 255.0;
        double g = (byteG & 0xFF) / 255.0;
        double b = (byteB & 0xFF) / 255.0;

        k[0] = 1.0 - MathUtils.max(b, MathUtils.max(r, g));

        // When K is within 0.00001 of 1 the divisor 1 - K would be zero or near it, so this branch
        // uses 1 - channel directly; pure black thus yields C, M, Y and K all equal to 1.
        if (MathUtils.abs(k[0] - 1) < 0.00001) {
            c[0] = 1 - r;
            m[0] = 1 - g;
            y[0] = 1 - b;
        } else {
            c[0] = (1.0 - r - k[0]) / (1.0 - k[0]);
            m[0] = (1.0 - g - k[0]) / (1.0 - k[0]);
            y[0] = (1.0 - b - k[0]) / (1.0 - k[0]);
        }
    }

    /**
     * Takes C, M, Y, K on 0..100; each channel is 255 times the uncovered share of its ink times
     * the uncovered share of black. Example c=0, m=50, y=100, k=0 gives 255, 127.5 and 0 before
     * byte conversion.
     */
    public static void cmykToRgb(double c, double m, double y, double k,
                                 byte[] r, byte[] g, byte[] b) {
        double cN = c / 100.0;
        double mN = m / 100.0;
        double yN = y / 100.0;
        double kN = k / 100.0;

        double rv = 255.0 * (1 - cN) * (1 - kN);
        double gv = 255.0 * (1 - mN) * (1 - kN);
        double bv = 255.0 * (1 - yN) * (1 - kN);

        r[0] = Base64Codec.toByte(rv);
        g[0] = Base64Codec.toByte(gv);
        b[0] = Base64Codec.toByte(bv);
    }

    /**
     * Same formula as cmykToRgb, but each ink arrives as a 0..255 byte instead of a percentage.
     */
    public static void cmykBytesToRgb(byte byteC, byte byteM, byte byteY, byte byteK,
                                      byte[] r, byte[] g, byte[] b) {
        double cN = (byteC & 0xFF) / 255.0;
        double mN = (byteM & 0xFF) / 255.0;
        double yN = (byteY & 0xFF) / 255.0;
        double kN = (byteK & 0xFF) / 255.0;

        double rv = 255.0 * ((1 - cN) * (1 - kN));
        double gv = 255.0 * (1 - mN) * (1 - kN);
        double bv = 255.0 * ((1 - yN) * (1 - kN));

        r[0] = Base64Codec.toByte(rv);
        g[0] = Base64Codec.toByte(gv);
        b[0] = Base64Codec.toByte(bv);
    }

    /**
     * Reads the layout packRgba writes: alpha in bits 0..7, red 8..15, green 16..23, blue 24..31.
     */
    public static void unpackShiftedArgb(int argb, byte[] r, byte[] g, byte[] b, byte[] a) {
        r[0] = (byte) ((argb >> 8) & 0xFF);
        g[0] = (byte) ((argb >> 16) & 0xFF);
        b[0] = (byte) ((argb >> 24) & 0xFF);
        a[0] = (byte) (argb & 0xFF);
    }

    /**
     * Alpha is set to 0xFF, so the packed result is a negative Java int.
     */
    public static int packRgb(byte r, byte g, byte b) {
        return packArgb(r, g, b, (byte) 0xFF);
    }

    public static int packArgb(byte r, byte g, byte b, byte a) {
        // Masking each byte with 0xFF stops sign extension; without it a byte such as (byte) 200
        // would set all upper bits and overwrite the other channels.
        return (b & 0xFF) | ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8);
    }

    public static int packRgba(byte r, byte g, byte b, byte a) {
        // Reverses the channel order of packArgb, with alpha lowest and blue highest;
        // unpackShiftedArgb undoes it.
        return (a & 0xFF) | ((r & 0xFF) << 8) | ((g & 0xFF) << 16) | ((b & 0xFF) << 24);
    }

    public static void hsvToRgb(double h, double s, double v,
                                byte[] r, byte[] g, byte[] b) {
        // The hue sector is floor(h/60) mod 6, so 360 wraps to sector 0, and f is the position
        // inside the sector; saturation and value are on 0..100.
        int hi = Base64Codec.toInt(MathUtils.floor(h / 60)) % 6;
        double f = (h / 60) - MathUtils.floor(h / 60);

        double cV = v / 100;
        double cS = s / 100;

        // p, q and t are the bottom, falling and rising channel levels for the sector.
        double p = cV * (1 - cS);
        double q = cV * (1 - f * cS);
        double t = cV * (1 - (1 - f) * cS);

        double rv = 0, gv = 0, bv = 0;

        // Each sector assigns v, p, q and t to the channels in a different order. Example h=120,
        // s=100, v=100 gives sector 2, f 0, p 0 and t 0, so the output is (0,255,0).
        switch (hi) {
            case 0:
                rv = cV;
                gv = t;
                bv = p;
                break;
            case 1:
                rv = q;
                gv = cV;
                bv = p;
                break;
            case 2:
                rv = p;
                gv = cV;
                bv = t;
                break;
            case 3:
                rv = p;
                gv = q;
                bv = cV;
                break;
            case 4:
                rv = t;
                gv = p;
                bv = cV;
                break;
            case 5:
                rv = cV;
                gv = p;
                bv = q;
                break;
        }

        r[0] = Base64Codec.toByte(rv * 255);
        g[0] = Base64Codec.toByte(gv * 255);
        b[0] = Base64Codec.toByte(bv * 255);
    }

    public static void rgbToHsv(byte byteR, byte byteG, byte byteB,
                                double[] h, double[] s, double[] v) {
        byte r = byteR;
        byte g = byteG;
        byte b = byteB;

        // Min and max are found on unsigned values and stored back as bytes, so the later equality
        // tests against the input bytes still match the right channel.
        byte min = (byte) Math.min(r & 0xFF, Math.min(g & 0xFF, b & 0xFF));
        byte max = (byte) Math.max(r & 0xFF, Math.max(g & 0xFF, b & 0xFF));

        double delta = ((max & 0xFF) - (min & 0xFF)) + 0.0;

        h[0] = 0;
        s[0] = 0;
        // Value is the largest channel as a percent of 255; hue is in degrees and saturation in
        // percent.
        v[0] = ((max & 0xFF) / 255.0) * 100;

        // Grey input has zero delta, and testing it first keeps s from dividing by a zero max at
        // pure black.
        if (MathUtils.abs(delta) < 0.0001) {
            h[0] = 0;
            s[0] = 0;
        } else {
            s[0] = (delta / (max & 0xFF)) * 100;

            // Ties resolve red, then green, then blue. Example (255,128,0): delta 255, s 100, hue
            // (128-0)/255 times 60, about 30.1 degrees.
            if (byteR == max) {
                h[0] = ((byteG & 0xFF) - (byteB & 0xFF)) / delta;
                if ((byteG & 0xFF) < (byteB & 0xFF)) h[0] += 6.0;
            }
            else if (byteG == max) h[0] = 2 + ((byteB & 0xFF) - (byteR & 0xFF)) / delta;
            else if (byteB == max) h[0] = 4 + ((byteR & 0xFF) - (byteG & 0xFF)) / delta;

            h[0] *= 60;
        }
    }

    /**
     * Unpacks bits 16..23, 8..15 and 0..7 as red, green and blue, ignoring the top byte.
     */
    public static void rgbIntToHsv(int rgb, double[] h, double[] s, double[] v) {
        byte byteR = (byte) ((rgb >> 16) & 0xFF);
        byte byteG = (byte) ((rgb >> 8) & 0xFF);
        byte byteB = (byte) (rgb & 0xFF);
        rgbToHsv(byteR, byteG, byteB, h, s, v);
    }

    /**
     * Copies four bytes from index into a scratch buffer, reads them with
     * ByteConverter2.readSingle, raises the float to the fixed exponent and scales by 255, so 1.0
     * maps to 255 and 0 to 0. System.arraycopy throws IndexOutOfBoundsException when fewer than
     * four bytes remain.
     */
    public static byte decodeGammaSample(byte[] array, int index) {
        double gamma = 0.4547069271758437;
        byte[] buf4 = new byte[4];
        System.arraycopy(array, index, buf4, 0, 4);
        float sample = ByteConverter2.readSingle(buf4, 0);
        return TypeHelper.toByte(255.0 * MathUtils.pow(sample, gamma));
    }

    public static void xyzToLab(double x, double y, double z, double[] l, double[] aStar, double[] bStar) {
        xyzToLabInSpace(x, y, z, l, aStar, bStar, 1);
    }

    /**
     * Each component is divided by the white point so the reference white maps to 1 before
     * labPivot. Passing the white point itself gives pivots of 1, so L is 100 and a*, b* are 0.
     */
    public static void xyzToLabInSpace(double x, double y, double z, double[] l, double[] aStar, double[] bStar, int whitePoint) {
        double[] wp = ColorWhiteReferences.getWhitePoint(whitePoint);

        double x_val = labPivot(x / wp[0]);
        double y_val = labPivot(y / wp[1]);
        double z_val = labPivot(z / wp[2]);

        // Only L is clamped, at 0; a* and b* are left unbounded.
        l[0] = MathUtils.max(0, 116 * y_val - 16);
        aStar[0] = 500 * (x_val - y_val);
        bStar[0] = 200 * (y_val - z_val);
    }

    /**
     * Uses white point index 1.
     */
    public static void labToRgb(double l, double a, double b, byte[] r, byte[] g, byte[] bOut) {
        labToRgbInSpace(l, a, b, r, g, bOut, 1);
    }

    // Despite the names, this takes XYZ and returns Lab packed into bytes: L scaled to 0..255, a and b
    // offset by 128. Callers write the result into Lab channels.
    public static void labToRgbInSpace(double l, double a, double b, byte[] r, byte[] g, byte[] bOut, int whitePoint) {
        double lx = 0, ly = 0, lz = 0;
        double[] pl = {lx};
        double[] pa = {ly};
        double[] pb = {lz};
        xyzToLabInSpace(l, a, b, pl, pa, pb, whitePoint);
        lx = pl[0];
        ly = pa[0];
        lz = pb[0];

        // L is rescaled from 0..100 to 0..255 and a*, b* are shifted by 128, each clamped to
        // 0..255 before byte conversion; an a* of -20 becomes 108.
        r[0] = Base64Codec.toByte(MathUtils.min(255, MathUtils.max(0, lx / 100 * 255)));
        g[0] = Base64Codec.toByte(MathUtils.min(255, MathUtils.max(0, ly + 128)));
        bOut[0] = Base64Codec.toByte(MathUtils.min(255, MathUtils.max(0, lz + 128)));
    }

    /**
     * Chooses the reader by sample depth: 32 reads a float through encodeGammaSample, 16 reads a
     * two-byte sample, and any other value returns the raw byte at the index.
     */
    public static ByteSampleFunction<byte[], Integer, Byte> sixteenOrThirtyTwoBitReader(int bitsPerSample) {
        if (bitsPerSample == 32) {
          return new ByteSampleFunction<byte[], Integer, Byte>() {
            @Override
            public Byte apply(byte[] arr, Integer at) {
              return ColorConverter2.encodeGammaSample(arr, at);
            }
          };
        } else if (bitsPerSample == 16) {
          return new ByteSampleFunction<byte[], Integer, Byte>() {
            @Override
            public Byte apply(byte[] arr, Integer at) {
              return ColorConverter2.readSixteenBitSample(arr, at);
            }
          };
        } else {
          return new ByteSampleFunction<byte[], Integer, Byte>() {
            @Override
            public Byte apply(byte[] arr, Integer at) {
              return ColorConverter2.readByteSample(arr, at);
            }
          };
        }
    }

    /**
     * Only 16 selects the two-byte writer; every other depth, 32 included, writes one clamped
     * byte.
     */
    public static ByteSampleSetter<byte[], Double, Integer> sixteenBitWriter(int bitsPerSample) {
        if (bitsPerSample == 16) {
          return new ByteSampleSetter<byte[], Double, Integer>() {
            @Override
            public void set(byte[] arr, Double value, Integer at) {
              ColorConverter2.writeSixteenBitSample(arr, value, at);
            }
          };
        } else {
          return new ByteSampleSetter<byte[], Double, Integer>() {
            @Override
            public void set(byte[] arr, Double value, Integer at) {
              ColorConverter2.writeByteSample(arr, value, at);
            }
          };
        }
    }

    // =================================================================================================================
    //  Private helpers
    // =================================================================================================================

    private static double srgbToLinear(double c) {
        // Undoes the sRGB transfer curve on a 0..1 value: the linear segment at or below 0.04045,
        // the 2.4 power above it; 1.0 stays 1.0.
        if (c <= 0.04045) return c / 12.9232102;
        else return MathUtils.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double labPivot(double t) {
        // Above LAB_EPSILON the cube root is used; below it the linear form keeps the slope finite
        // near zero, and t=0 gives 16/116.
        if (t > LAB_EPSILON) return MathUtils.pow(t, 0.3333333333333333);
        else return ((LAB_KAPPA * t) + 16) / 116;
    }

    /**
     * Same mapping as decodeGammaSample, but reads the float directly at index without a scratch
     * copy.
     */
    private static byte encodeGammaSample(byte[] array, int index) {
        double gamma = 0.4547069271758437;
        double sample = ByteConverter2.readSingle(array, index);
        return TypeHelper.toByte(255.0 * MathUtils.pow(sample, gamma));
    }

    private static byte readSixteenBitSample(byte[] array, int index) {
        // Byte index+1 is the whole part and byte index the fraction in 255ths; the sum is rounded
        // and clamped to 0..255. Example bytes 200 then 10 give 10 + 0.784, which rounds to 11.
        return TypeHelper.toByte(MathUtils.min(255.0, MathUtils.max(0, MathUtils.round(((array[index + 1] & 0xFF) + ((array[index] & 0xFF) / 255.0))))));
    }

    private static byte readByteSample(byte[] array, int index) {
        return (byte) array[index];
    }

    private static void writeSixteenBitSample(byte[] array, double value, int index) {
        // Clamps to 0..255 first, then stores the fraction times 255 at index and the whole value
        // at index+1, the layout readSixteenBitSample reads back; 10.4 puts about 102 at index.
        value = value < 0 ? 0 : Math.min(value, 255.0);
        byte byteVal = TypeHelper.toByte(value);
        array[index] = TypeHelper.toByte(MathUtils.round((value % 1.0) * 255.0));
        array[index + 1] = byteVal;
    }

    private static void writeByteSample(byte[] array, double value, int index) {
        // Negative values become 0 and values above 255 become 255 before TypeHelper.toByte.
        array[index] = TypeHelper.toByte(value < 0 ? 0 : Math.min(value, 255.0));
    }
}
