/*
 * Converts colours between sRGB, CIE XYZ, CIE Lab, HSL, HSV and CMYK, packs and splits 32-bit
 * colour ints, and builds per-bit-depth sample readers and channel writers for pixel rows. Every
 * method is static and the class holds no mutable state. Results come back through caller-supplied
 * arrays, and only index 0 of each is written, so callers pass arrays of at least length one. The
 * XYZ and Lab methods get their matrices and white points from ColorSpaceConstants, and each short
 * overload passes 1 as the illuminant or colour-space index. Several routines chain: the byte and
 * CMYK wrappers call rgbToCmyk, and xyzToLabBytes calls xyzToLab, which uses labPivot.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.raster.color.FloatColorWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class ColorConverter2 {

    public static final double EPSILON = 1E-06D;
    /**
     * Cube threshold shared by labPivot, labToXyz and labBytesToXyz; its product with CIE_KAPPA,
     * about 7.9996248, is the L cut-off written out in labToXyz.
     */
    public static final double CIE_EPSILON = 8.856E-3D;
    public static final double CIE_KAPPA = 903.3D;

    private ColorConverter2() {
    }

    public static void rgbToXyz(int red, int green, int blue,
                                double[] x, double[] y, double[] z) {
        rgbToXyz(red, green, blue, x, y, z, 1);
    }

    /**
     * Channels are read as 0..255, made linear by srgbToLinear, multiplied by the illuminant's 3x3
     * matrix rows, and scaled so XYZ comes out on a 0..100 range. For white (255,255,255) each
     * linear value is 1, so x is 100 times the sum of matrix row 0.
     */
    public static void rgbToXyz(int red, int green, int blue,
                                double[] x, double[] y, double[] z, int illuminant) {
        double[][] m = ColorSpaceConstants.rgbToXyzMatrix(illuminant);
        double rLin = srgbToLinear(red / 255.0D);
        double gLin = srgbToLinear(green / 255.0D);
        double bLin = srgbToLinear(blue / 255.0D);
        x[0] = 100.0D * (rLin * m[0][0] + gLin * m[0][1] + bLin * m[0][2]);
        y[0] = 100.0D * (rLin * m[1][0] + gLin * m[1][1] + bLin * m[1][2]);
        z[0] = 100.0D * (rLin * m[2][0] + gLin * m[2][1] + bLin * m[2][2]);
    }

    public static void xyzToRgb(double x, double y, double z,
                                byte[] red, byte[] green, byte[] blue) {
        xyzToRgb(x, y, z, red, green, blue, 1);
    }

    public static void xyzToRgb(double x, double y, double z,
                                byte[] red, byte[] green, byte[] blue, int illuminant) {
        // XYZ is expected on the 0..100 scale that rgbToXyz produces, so it is brought back to
        // 0..1 before the matrix is applied.
        x /= 100.0D;
        y /= 100.0D;
        z /= 100.0D;
        double[][] m = ColorSpaceConstants.xyzToRgbMatrix(illuminant);
        double rLin = x * m[0][0] + y * m[0][1] + z * m[0][2];
        double gLin = x * m[1][0] + y * m[1][1] + z * m[1][2];
        double bLin = x * m[2][0] + y * m[2][1] + z * m[2][2];
        // Inverse sRGB companding: 0.4166666666666667 is 1/2.4, and values at or below 0.0031308
        // use the linear 12.92 segment.
        double R = (rLin > 0.0031308D)
                ? 1.055D * MathHelper.pow(rLin, 0.4166666666666667D) - 0.055D
                : 12.92D * rLin;
        double G = (gLin > 0.0031308D)
                ? 1.055D * MathHelper.pow(gLin, 0.4166666666666667D) - 0.055D
                : 12.92D * gLin;
        double B = (bLin > 0.0031308D)
                ? 1.055D * MathHelper.pow(bLin, 0.4166666666666667D) - 0.055D
                : 12.92D * bLin;
        // Scaling uses 256 rather than 255, so a companded value of 1.0 gives 256, which the clamp
        // below turns into 255.
        int rInt = TypeHelper.castToInt(R * 256.0D);
        int gInt = TypeHelper.castToInt(G * 256.0D);
        int bInt = TypeHelper.castToInt(B * 256.0D);
        // Out-of-range ints are clamped: below 0 becomes 0, and above 255 becomes byte -1, which
        // is 0xFF (255) when read unsigned.
        if (rInt < 0) {
            red[0] = 0;
        } else if (rInt > 255) {
            red[0] = -1;
        } else {
            red[0] = (byte) rInt;
        }
        if (gInt < 0) {
            green[0] = 0;
        } else if (gInt > 255) {
            green[0] = -1;
        } else {
            green[0] = (byte) gInt;
        }
        if (bInt < 0) {
            blue[0] = 0;
        } else if (bInt > 255) {
            blue[0] = -1;
        } else {
            blue[0] = (byte) bInt;
        }
    }

    public static void getReferenceWhite(double[] x, double[] y, double[] z) {
        getReferenceWhite(x, y, z, 1);
    }

    /**
     * The three white-point components from ColorSpaceConstants are copied into index 0 of the out
     * arrays, so later changes to these arrays do not touch wp.
     */
    public static void getReferenceWhite(double[] x, double[] y, double[] z, int colorSpace) {
        double[] wp = ColorSpaceConstants.whitePoint(colorSpace);
        x[0] = wp[0];
        y[0] = wp[1];
        z[0] = wp[2];
    }

    /**
     * Returns hue in degrees 0..360, and saturation and lightness as percentages. For (255,0,0)
     * the max is 1 and the min 0, so delta is 1, l is 0.5, s is 1/(2*0.5)=1 and h is 0, giving 0,
     * 100, 50.
     */
    public static void rgbToHsl(byte r, byte g, byte b,
                                double[] h, double[] s, double[] l) {
        double rf = (r & 0xFF) / 255.0D;
        double gf = (g & 0xFF) / 255.0D;
        double bf = (b & 0xFF) / 255.0D;
        double valMin = MathHelper.min(rf, MathHelper.min(gf, bf));
        double valMax = MathHelper.max(rf, MathHelper.max(gf, bf));
        double delta = valMax - valMin;
        h[0] = 0.0D;
        s[0] = 0.0D;
        l[0] = (valMax + valMin) / 2.0D;
        // Grey inputs (max equals min) get zero hue and saturation. This also avoids dividing by a
        // zero delta below.
        if (delta == 0.0D) {
            h[0] = 0.0D;
            s[0] = 0.0D;
        } else {
            if (l[0] <= 0.5D) {
                s[0] = delta / (2.0D * l[0]);
            } else {
                s[0] = delta / (2.0D - 2.0D * l[0]);
            }
            // The sector offset comes from whichever channel holds the max. Red is tested first,
            // so a tie between red and another channel uses the red branch. Adding 6 keeps a
            // red-sector hue from going negative.
            if (rf == valMax) {
                h[0] = (gf - bf) / delta;
                if (gf < bf) {
                    h[0] += 6.0D;
                }
            } else if (bf == valMax) {
                h[0] = 4.0D + (rf - gf) / delta;
            } else if (gf == valMax) {
                h[0] = 2.0D + (bf - rf) / delta;
            }
        }
        h[0] *= 60.0D;
        s[0] *= 100.0D;
        l[0] *= 100.0D;
    }

    // Converts byte-encoded Lab components into XYZ factors.
    public static void labBytesToXyz(byte l, byte a, byte b,
                                     double[] x, double[] y, double[] z) {
        double ld = l & 0xFF;
        double ad = a & 0xFF;
        double bd = b & 0xFF;
        // The L byte maps 0..255 onto 0..~99.6 by dividing by 2.56, and a and b bytes are offset
        // by -128 to give signed values. Each passes through TypeHelper.castToInt before use.
        int lInt = TypeHelper.castToInt(ld / 2.56D);
        int aInt = TypeHelper.castToInt(ad / 1.0D - 128.0D);
        int bInt = TypeHelper.castToInt(bd / 1.0D - 128.0D);
        y[0] = (lInt + 16.0D) / 116.0D;
        x[0] = aInt / 500.0D + y[0];
        z[0] = y[0] - bInt / 200.0D;
        // Each factor is cubed when its cube exceeds CIE_EPSILON; otherwise the linear branch with
        // divisor 7.787 is used. Results are not multiplied by a white point, unlike labToXyz.
        if (MathHelper.pow(y[0], 3.0D) > CIE_EPSILON) {
            y[0] = MathHelper.pow(y[0], 3.0D);
        } else {
            y[0] = (y[0] - 0.13793103396892548D) / 7.787D;
        }
        if (MathHelper.pow(x[0], 3.0D) > CIE_EPSILON) {
            x[0] = MathHelper.pow(x[0], 3.0D);
        } else {
            x[0] = (x[0] - 0.13793103396892548D) / 7.787D;
        }
        if (MathHelper.pow(z[0], 3.0D) > CIE_EPSILON) {
            z[0] = MathHelper.pow(z[0], 3.0D);
        } else {
            z[0] = (z[0] - 0.13793103396892548D) / 7.787D;
        }
    }

    /**
     * Linear map from hue to a wavelength: hue 0 gives 650 and hue 240 gives 475, since
     * 0.7291666666666666 is 175/240.
     */
    public static double hueToWavelength(double hue) {
        return 650.0D - 0.7291666666666666D * hue;
    }

    /**
     * Exact algebraic inverse of hueToWavelength: 475 gives 240 and 650 gives 0.
     */
    public static double wavelengthToHue(double wavelength) {
        return 240.0D * (650.0D - wavelength) / 175.0D;
    }

    /**
     * Takes bits 16-23, 8-15 and 0-7 as red, green and blue; the top byte is ignored.
     */
    public static void splitRgb(int rgb, byte[] r, byte[] g, byte[] b) {
        r[0] = (byte) ((rgb >> 16) & 0xFF);
        g[0] = (byte) ((rgb >> 8) & 0xFF);
        b[0] = (byte) (rgb & 0xFF);
    }

    public static void splitArgb(int argb, byte[] r, byte[] g, byte[] b, byte[] a) {
        r[0] = (byte) ((argb >> 16) & 0xFF);
        g[0] = (byte) ((argb >> 8) & 0xFF);
        b[0] = (byte) (argb & 0xFF);
        a[0] = (byte) ((argb >> 24) & 0xFF);
    }

    public static int packArgb(byte r, byte g, byte b, byte a) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /**
     * Uses a different layout from packArgb: alpha in bits 0-7, red in 8-15, green in 16-23 and
     * blue in 24-31. splitRgbaInt reads this same layout back.
     */
    public static int packRgba(byte r, byte g, byte b, byte a) {
        return ((r & 0xFF) << 8) | ((g & 0xFF) << 16) | ((b & 0xFF) << 24) | (a & 0xFF);
    }

    public static int rgbToArgb(byte r, byte g, byte b) {
        // Byte -1 is 0xFF, so the result is always fully opaque.
        return packArgb(r, g, b, (byte) -1);
    }

    /**
     * Hue is in degrees; saturation and value are percentages. For h=90, s=100, v=100: hi is 1 and
     * f is 0.5, so p=0 and q=t=0.5, giving rf=0.5, gf=1, bf=0. Red is then 127.5 before
     * Convert2.toByte.
     */
    public static void hsvToRgb(double h, double s, double v,
                                byte[] r, byte[] g, byte[] b) {
        // Java's % keeps the sign of its left operand, so a negative hue gives a negative hi. That
        // falls through to default and leaves all three channels at zero.
        int hi = Convert2.toInt(Double.valueOf(MathHelper.floor(h / 60.0D))) % 6;
        double f = h / 60.0D - MathHelper.floor(h / 60.0D);
        double vv = v / 100.0D;
        double ss = s / 100.0D;
        double p = vv * (1.0D - ss);
        double q = vv * (1.0D - f * ss);
        double t = vv * (1.0D - (1.0D - f) * ss);
        double rf = 0.0D;
        double gf = 0.0D;
        double bf = 0.0D;
        switch (hi) {
            case 0:
                rf = vv;
                gf = t;
                bf = p;
                break;
            case 1:
                rf = q;
                gf = vv;
                bf = p;
                break;
            case 2:
                rf = p;
                gf = vv;
                bf = t;
                break;
            case 3:
                rf = p;
                gf = q;
                bf = vv;
                break;
            case 4:
                rf = t;
                gf = p;
                bf = vv;
                break;
            case 5:
                rf = vv;
                gf = p;
                bf = q;
                break;
            default:
                break;
        }
        r[0] = Convert2.toByte(Double.valueOf(rf * 255.0D));
        g[0] = Convert2.toByte(Double.valueOf(gf * 255.0D));
        b[0] = Convert2.toByte(Double.valueOf(bf * 255.0D));
    }

    public static void rgbToHsv(byte r, byte g, byte b,
                                double[] h, double[] s, double[] v) {
        // The min and max come from MathHelper on the raw byte values. Everything after that reads
        // them unsigned through & 0xFF.
        byte minVal = MathHelper.min(r, MathHelper.min(g, b));
        byte maxVal = MathHelper.max(r, MathHelper.max(g, b));
        double delta = (maxVal & 0xFF) - (minVal & 0xFF) + 0.0D;
        h[0] = 0.0D;
        s[0] = 0.0D;
        v[0] = (maxVal & 0xFF) / 255.0D * 100.0D;
        // Near-zero spread counts as grey, with hue and saturation both zero; this also guards the
        // delta divisions below.
        if (MathHelper.abs(delta) < 1E-4D) {
            h[0] = 0.0D;
            s[0] = 0.0D;
        } else {
            s[0] = delta / (maxVal & 0xFF) * 100.0D;
            // The max channel is found by comparing raw bytes, with red tested first. So a tie
            // between red and another channel uses the red sector.
            if (r == maxVal) {
                h[0] = ((g & 0xFF) - (b & 0xFF)) / delta;
                if ((g & 0xFF) < (b & 0xFF)) {
                    h[0] += 6.0D;
                }
            } else if (g == maxVal) {
                h[0] = 2.0D + ((b & 0xFF) - (r & 0xFF)) / delta;
            } else if (b == maxVal) {
                h[0] = 4.0D + ((r & 0xFF) - (g & 0xFF)) / delta;
            }
            h[0] *= 60.0D;
        }
    }

    /**
     * Unpacks bits 16-23, 8-15 and 0-7 as red, green and blue, then uses the byte overload; the
     * top byte is ignored.
     */
    public static void rgbToHsv(int rgb, double[] h, double[] s, double[] v) {
        rgbToHsv((byte) ((rgb >> 16) & 0xFF), (byte) ((rgb >> 8) & 0xFF), (byte) (rgb & 0xFF), h, s, v);
    }

    /**
     * Reads four bytes at idx as a float via ByteConverter2, raises it to a fixed exponent and
     * scales by 255. System.arraycopy throws if fewer than four bytes remain after idx.
     */
    public static byte decodeGamma32(byte[] row, int idx) {
        double exponent = 0.4547069271758437D;
        int size = 4;
        byte[] four = new byte[size];
        System.arraycopy(row, idx, four, 0, size);
        double val = ByteConverter2.toFloat(four, 0);
        double converted = 255.0D * MathHelper.pow(val, exponent);
        return TypeHelper.castToByte(converted);
    }

    public static void labToXyz(double L, double A, double B,
                                double[] x, double[] y, double[] z) {
        labToXyz(L, A, B, x, y, z, 1);
    }

    /**
     * Inverse of xyzToLab, scaled by the chosen white point. For L=100, A=0, B=0, fx, fy and fz
     * are all 1, so the result is exactly the white point.
     */
    public static void labToXyz(double L, double A, double B,
                                double[] x, double[] y, double[] z, int colorSpace) {
        double fy = (L + 16.0D) / 116.0D;
        double fx = A / 500.0D + fy;
        double fz = fy - B / 200.0D;
        double[] wp = ColorSpaceConstants.whitePoint(colorSpace);
        double fx3 = fx * fx * fx;
        double fz3 = fz * fz * fz;
        x[0] = wp[0] * (fx3 > CIE_EPSILON ? fx3 : (fx - 16.0D / 116.0D) / 7.787D);
        // Y picks its branch from L directly. The threshold 7.9996248 equals CIE_KAPPA times
        // CIE_EPSILON, and below it L/CIE_KAPPA is used instead of the cube.
        y[0] = wp[1] * ((L > 7.9996247999999985D)
                ? MathHelper.pow((L + 16.0D) / 116.0D, 3.0D)
                : L / CIE_KAPPA);
        z[0] = wp[2] * (fz3 > CIE_EPSILON ? fz3 : (fz - 16.0D / 116.0D) / 7.787D);
    }

    public static void xyzToLab(double x, double y, double z,
                                double[] L, double[] A, double[] B) {
        xyzToLab(x, y, z, L, A, B, 1);
    }

    /**
     * Each XYZ component is divided by the white point and passed through labPivot. At the white
     * point every ratio is 1, so L=100 and A=B=0. L is floored at 0 so very dark input cannot go
     * negative.
     */
    public static void xyzToLab(double x, double y, double z,
                                double[] L, double[] A, double[] B, int colorSpace) {
        double[] wp = ColorSpaceConstants.whitePoint(colorSpace);
        double fx = labPivot(x / wp[0]);
        double fy = labPivot(y / wp[1]);
        double fz = labPivot(z / wp[2]);
        L[0] = MathHelper.max(0.0D, 116.0D * fy - 16.0D);
        A[0] = 500.0D * (fx - fy);
        B[0] = 200.0D * (fy - fz);
    }

    public static void xyzToLabBytes(double x, double y, double z,
                                     byte[] l, byte[] a, byte[] b) {
        xyzToLabBytes(x, y, z, l, a, b, 1);
    }

    /**
     * Encodes Lab as bytes: L 0..100 maps to 0..255, and A and B are shifted by +128. All three
     * are clamped to 0..255 before conversion, so L=50 gives 127.5 and A=-200 gives 0.
     */
    public static void xyzToLabBytes(double x, double y, double z,
                                     byte[] l, byte[] a, byte[] b, int colorSpace) {
        double ld = 0.0D;
        double ad = 0.0D;
        double bd = 0.0D;
        double[] lArr = new double[]{0.0D};
        double[] aArr = new double[]{0.0D};
        double[] bArr = new double[]{0.0D};
        xyzToLab(x, y, z, lArr, aArr, bArr, colorSpace);
        ld = lArr[0];
        ad = aArr[0];
        bd = bArr[0];
        double lByte = MathHelper.min(255.0D, MathHelper.max(0.0D, ld / 100.0D * 255.0D));
        double aByte = MathHelper.min(255.0D, MathHelper.max(0.0D, ad + 128.0D));
        double bByte = MathHelper.min(255.0D, MathHelper.max(0.0D, bd + 128.0D));
        l[0] = Convert2.toByte(Double.valueOf(lByte));
        a[0] = Convert2.toByte(Double.valueOf(aByte));
        b[0] = Convert2.toByte(Double.valueOf(bByte));
    }

    /**
     * Same as rgbToCmyk, but every component is scaled from 0..1 to 0..100.
     */
    public static void rgbToCmykPercent(byte r, byte g, byte b,
                                        double[] c, double[] m, double[] y, double[] k) {
        rgbToCmyk(r, g, b, c, m, y, k);
        k[0] *= 100.0D;
        c[0] *= 100.0D;
        m[0] *= 100.0D;
        y[0] *= 100.0D;
    }

    /**
     * Same as rgbToCmyk, with each 0..1 component scaled to 0..255 and converted by
     * Convert2.toByte.
     */
    public static void rgbToCmykBytes(byte r, byte g, byte b,
                                      byte[] c, byte[] m, byte[] y, byte[] k) {
        double cd = 0.0D;
        double md = 0.0D;
        double yd = 0.0D;
        double kd = 0.0D;
        double[] cArr = new double[]{0.0D};
        double[] mArr = new double[]{0.0D};
        double[] yArr = new double[]{0.0D};
        double[] kArr = new double[]{0.0D};
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);
        cd = cArr[0];
        md = mArr[0];
        yd = yArr[0];
        kd = kArr[0];
        c[0] = Convert2.toByte(Double.valueOf(cd * 255.0D));
        m[0] = Convert2.toByte(Double.valueOf(md * 255.0D));
        y[0] = Convert2.toByte(Double.valueOf(yd * 255.0D));
        k[0] = Convert2.toByte(Double.valueOf(kd * 255.0D));
    }

    /**
     * Components come out in 0..1. For (255,0,0), k is 0, c is 0 and m and y are 1.
     */
    public static void rgbToCmyk(byte r, byte g, byte b,
                                 double[] c, double[] m, double[] y, double[] k) {
        double rf = (r & 0xFF) / 255.0D;
        double gf = (g & 0xFF) / 255.0D;
        double bf = (b & 0xFF) / 255.0D;
        k[0] = 1.0D - MathHelper.max(bf, MathHelper.max(rf, gf));
        // When k is about 1 (only black from byte input), 1-k would be zero. So c, m and y become
        // 1 minus each channel, which is 1 for black.
        if (MathHelper.abs(k[0] - 1.0D) < 1E-5D) {
            c[0] = 1.0D - rf;
            m[0] = 1.0D - gf;
            y[0] = 1.0D - bf;
        } else {
            c[0] = (1.0D - rf - k[0]) / (1.0D - k[0]);
            m[0] = (1.0D - gf - k[0]) / (1.0D - k[0]);
            y[0] = (1.0D - bf - k[0]) / (1.0D - k[0]);
        }
    }

    /**
     * This overload takes percentages (0..100); the byte overload below takes 0..255.
     */
    public static void cmykToRgb(double c, double m, double y, double k,
                                 byte[] r, byte[] g, byte[] b) {
        double cf = c / 100.0D;
        double mf = m / 100.0D;
        double yf = y / 100.0D;
        double kf = k / 100.0D;
        double R = 255.0D * (1.0D - cf) * (1.0D - kf);
        double G = 255.0D * (1.0D - mf) * (1.0D - kf);
        double B = 255.0D * (1.0D - yf) * (1.0D - kf);
        r[0] = Convert2.toByte(Double.valueOf(R));
        g[0] = Convert2.toByte(Double.valueOf(G));
        b[0] = Convert2.toByte(Double.valueOf(B));
    }

    /**
     * Byte inputs are read unsigned and normalised to 0..1. Each output channel is the complement
     * of its ink times the complement of black.
     */
    public static void cmykToRgb(byte c, byte m, byte y, byte k,
                                 byte[] r, byte[] g, byte[] b) {
        double C = (c & 0xFF) / 255.0D;
        double M = (m & 0xFF) / 255.0D;
        double Y = (y & 0xFF) / 255.0D;
        double K = (k & 0xFF) / 255.0D;
        double R = 255.0D * ((1.0D - C) * (1.0D - K));
        double G = 255.0D * (1.0D - M) * (1.0D - K);
        double B = 255.0D * ((1.0D - Y) * (1.0D - K));
        r[0] = Convert2.toByte(Double.valueOf(R));
        g[0] = Convert2.toByte(Double.valueOf(G));
        b[0] = Convert2.toByte(Double.valueOf(B));
    }

    public static void splitRgbaInt(int c, byte[] r, byte[] g, byte[] b, byte[] a) {
        r[0] = (byte) ((c >> 8) & 0xFF);
        g[0] = (byte) ((c >> 16) & 0xFF);
        b[0] = (byte) ((c >> 24) & 0xFF);
        a[0] = (byte) (c & 0xFF);
    }

    /**
     * Takes hue in degrees, and saturation and lightness as percentages. For h=0, s=100, l=50: q=1
     * and p=0, and tc starts as [1/3, 0, -1/3]. These become q, p and p once -1/3 wraps to 2/3,
     * giving (255,0,0).
     */
    public static void hslToRgb(double h, double s, double l,
                                byte[] r, byte[] g, byte[] b) {
        double hd = h / 360.0D;
        double sd = s / 100.0D;
        double ld = l / 100.0D;
        double q, p;
        if (ld < 0.5D) {
            q = ld * (1.0D + sd);
        } else {
            q = ld + sd - ld * sd;
        }
        p = 2.0D * ld - q;
        // Red, green and blue sample the hue curve at offsets of +1/3, 0 and -1/3. Each is wrapped
        // into 0..1 before the piecewise ramp is chosen.
        double[] tc = new double[]{hd + 1.0D / 3.0D, hd, hd - 1.0D / 3.0D};
        for (int i = 0; i < 3; i++) {
            if (tc[i] < 0.0D) {
                tc[i] += 1.0D;
            }
            if (tc[i] > 1.0D) {
                tc[i] -= 1.0D;
            }
            if (tc[i] < 1.0D / 6.0D) {
                tc[i] = p + (q - p) * 6.0D * tc[i];
            } else if (tc[i] >= 1.0D / 6.0D && tc[i] < 0.5D) {
                tc[i] = q;
            } else if (tc[i] >= 0.5D && tc[i] < 2.0D / 3.0D) {
                tc[i] = p + (q - p) * (2.0D / 3.0D - tc[i]) * 6.0D;
            } else {
                tc[i] = p;
            }
        }
        double rVal = 255.0D * tc[0];
        double gVal = 255.0D * tc[1];
        double bVal = 255.0D * tc[2];
        rVal = MathHelper.round(rVal);
        gVal = MathHelper.round(gVal);
        bVal = MathHelper.round(bVal);
        r[0] = TypeHelper.castToByte(rVal);
        g[0] = TypeHelper.castToByte(gVal);
        b[0] = TypeHelper.castToByte(bVal);
    }

    /**
     * Returns five bytes: alpha first, then c, m, y and k, each stored as 255 times its
     * complement. Pure opaque red gives [255, 255, 0, 0, 255].
     */
    public static byte[] argbToCmyka(int argb) {
        byte a = (byte) ((argb >> 24) & 0xFF);
        byte r = (byte) ((argb >> 16) & 0xFF);
        byte g = (byte) ((argb >> 8) & 0xFF);
        byte b = (byte) (argb & 0xFF);
        double[] cArr = new double[]{0.0D};
        double[] mArr = new double[]{0.0D};
        double[] yArr = new double[]{0.0D};
        double[] kArr = new double[]{0.0D};
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);
        double scale = 255.0D;
        byte[] result = new byte[5];
        result[0] = a;
        result[1] = Convert2.toByte(Double.valueOf((1.0D - cArr[0]) * scale));
        result[2] = Convert2.toByte(Double.valueOf((1.0D - mArr[0]) * scale));
        result[3] = Convert2.toByte(Double.valueOf((1.0D - yArr[0]) * scale));
        result[4] = Convert2.toByte(Double.valueOf((1.0D - kArr[0]) * scale));
        return result;
    }

    /**
     * Returns c, m, y and k scaled directly to 0..255 and not inverted, unlike argbToCmyka. The
     * alpha byte of the input is ignored.
     */
    public static byte[] rgbToCmykBytes(int argb) {
        byte r = (byte) ((argb >> 16) & 0xFF);
        byte g = (byte) ((argb >> 8) & 0xFF);
        byte b = (byte) (argb & 0xFF);
        double[] cArr = new double[]{0.0D};
        double[] mArr = new double[]{0.0D};
        double[] yArr = new double[]{0.0D};
        double[] kArr = new double[]{0.0D};
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);
        byte[] result = new byte[4];
        result[0] = Convert2.toByte(Double.valueOf(cArr[0] * 255.0D));
        result[1] = Convert2.toByte(Double.valueOf(mArr[0] * 255.0D));
        result[2] = Convert2.toByte(Double.valueOf(yArr[0] * 255.0D));
        result[3] = Convert2.toByte(Double.valueOf(kArr[0] * 255.0D));
        return result;
    }

    /**
     * Values at or below 0.04045 use the linear segment; above it, the 2.4 power curve. For v=1
     * the power branch returns exactly 1.
     */
    private static double srgbToLinear(double v) {
        if (v <= 0.04045D) {
            return v / 12.9232102D;
        }
        return MathHelper.pow((v + 0.055D) / 1.055D, 2.4D);
    }

    /**
     * Above CIE_EPSILON this is the cube root; otherwise the linear approximation scaled by
     * CIE_KAPPA is used, so tiny ratios stay finite.
     */
    private static double labPivot(double t) {
        if (t > CIE_EPSILON) {
            return MathHelper.pow(t, 1.0D / 3.0D);
        }
        return (CIE_KAPPA * t + 16.0D) / 116.0D;
    }

    /**
     * Same computation as decodeGamma32, but the float is read through FloatColorWriter.readFloat
     * instead of a copied four-byte buffer.
     */
    private static byte readGammaFrom32(byte[] row, int idx) {
        return TypeHelper.castToByte(255.0D *
                MathHelper.pow(FloatColorWriter.readFloat(row, idx), 0.4547069271758437D));
    }

    /**
     * Reads the pair that writeUint16 produces: the integer part from idx+1 plus the stored
     * fraction from idx divided by 255. The sum is rounded and clamped to 0..255.
     */
    private static byte readGammaFrom16(byte[] row, int idx) {
        return TypeHelper.castToByte(MathHelper.min(255.0D, MathHelper.max(0.0D,
                MathHelper.round((row[idx + 1] & 0xFF) + (row[idx] & 0xFF) / 255.0D))));
    }

    private static byte readPlain8(byte[] row, int idx) {
        return row[idx];
    }

    // Stores the integer part in the high byte and the fraction in the low byte.
    private static void writeUint16(byte[] row, double value, int idx) {
        // Input is clamped to 0..255 first. For 12.5, the fraction 0.5 is scaled to 127.5 and
        // rounded into row[idx], and the clamped value is cast into row[idx+1].
        double clamped = (value < 0.0D) ? 0.0D : ((value > 255.0D) ? 255.0D : value);
        byte high = TypeHelper.castToByte(clamped);
        double frac = clamped % 1.0D;
        double fracScaled = frac * 255.0D;
        byte fracRounded = TypeHelper.castToByte(MathHelper.round(fracScaled));
        row[idx] = fracRounded;
        row[idx + 1] = high;
    }

    /**
     * Clamps to 0..255 and stores a single byte through TypeHelper.castToByte.
     */
    private static void writeUint8(byte[] row, double value, int idx) {
        double clamped = (value < 0.0D) ? 0.0D : ((value > 255.0D) ? 255.0D : value);
        row[idx] = TypeHelper.castToByte(clamped);
    }

    /**
     * Depth 32 reads a float sample with gamma, and depth 16 reads the two-byte
     * integer-plus-fraction pair. Any other depth returns the byte at idx unchanged.
     */
    public static PixelDataLoader.SampleReader createReader(int depth) {
        if (depth == 32) {
            return new PixelDataLoader.SampleReader() {
                @Override
                public byte sampleAt(byte[] row, int idx) {
                    return readGammaFrom32(row, idx);
                }
            };
        }
        if (depth == 16) {
            return new PixelDataLoader.SampleReader() {
                @Override
                public byte sampleAt(byte[] row, int idx) {
                    return readGammaFrom16(row, idx);
                }
            };
        }
        return new PixelDataLoader.SampleReader() {
            @Override
            public byte sampleAt(byte[] row, int idx) {
                return readPlain8(row, idx);
            }
        };
    }

    /**
     * Depth 16 writes the two-byte pair that readGammaFrom16 reads back. Every other depth,
     * including 32, writes one clamped byte.
     */
    public static PsdImageWriter.ChannelFiller createWriter(int depth) {
        if (depth == 16) {
            return new PsdImageWriter.ChannelFiller() {
                @Override
                public void fill(byte[] buf, double value, int idx) {
                    writeUint16(buf, value, idx);
                }
            };
        }
        return new PsdImageWriter.ChannelFiller() {
            @Override
            public void fill(byte[] buf, double value, int idx) {
                writeUint8(buf, value, idx);
            }
        };
    }
}
