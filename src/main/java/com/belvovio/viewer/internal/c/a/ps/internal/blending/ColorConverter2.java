package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action3;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func2;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

/**
 * Converts between color spaces and provides various color model conversion utilities.
 * Supports conversions between RGB, CMYK, HSL, HSV, Lab, and XYZ color spaces.
 */
public class ColorConverter2 {

    /**
     * Small epsilon value for numerical precision in color calculations
     */
    public static final double EPSILON = 1.0E-6d;

    /**
     * CIE standard constants for Lab color space conversions
     */
    private static final double CIE_EPSILON = 0.008856d;
    /**
     * CIE_EPSILON * CIE_KAPPA is about 8.0, the L* threshold used in labToXyz.
     */
    private static final double CIE_KAPPA = 903.3d;

    /**
     * Converts RGB to CIE XYZ using the default matrix.
     *
     * @param r RGB red component (0-255)
     * @param g RGB green component (0-255)
     * @param b RGB blue component (0-255)
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     */
    public static void rgbToXyz(int r, int g, int b, double[] x, double[] y, double[] z) {
        // Every short overload in this class passes type 1.
        rgbToXyz(r, g, b, x, y, z, 1);
    }

    /**
     * Converts RGB to CIE XYZ using the specified linear RGB to XYZ matrix.
     *
     * @param r RGB red component
     * @param g RGB green component
     * @param b RGB blue component
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     * @param matrixType Linear RGB to XYZ conversion matrix type
     */
    public static void rgbToXyz(int r, int g, int b, double[] x, double[] y, double[] z, int matrixType) {
        // Channels are linearized first, then multiplied by the matrix. The result is scaled by
        // 100, giving the 0..100 scale that xyzToRgb divides out.
        double[][] m = ColorMatrices.getRgbToXyz(matrixType);

        // Gamma correction
        double rL = linearize(r / 255d);
        double gL = linearize(g / 255d);
        double bL = linearize(b / 255d);

        // Linear RGB to CIE XYZ
        x[0] = (rL * m[0][0] + gL * m[0][1] + bL * m[0][2]) * 100;
        y[0] = (rL * m[1][0] + gL * m[1][1] + bL * m[1][2]) * 100;
        z[0] = (rL * m[2][0] + gL * m[2][1] + bL * m[2][2]) * 100;
    }

    /**
     * Converts CIE XYZ to RGB using the default matrix.
     *
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     * @param r RGB red component (0-255)
     * @param g RGB green component (0-255)
     * @param b RGB blue component (0-255)
     */
    public static void xyzToRgb(double x, double y, double z, byte[] r, byte[] g, byte[] b) {
        xyzToRgb(x, y, z, r, g, b, 1);
    }

    /**
     * Converts CIE XYZ to RGB using the specified XYZ to linear RGB matrix.
     *
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     * @param r RGB red component (0-255)
     * @param g RGB green component (0-255)
     * @param b RGB blue component (0-255)
     * @param matrixType XYZ to Linear RGB conversion matrix type
     */
    public static void xyzToRgb(double x, double y, double z, byte[] r, byte[] g, byte[] b, int matrixType) {
        // Inputs are on the 0..100 scale that rgbToXyz produces, so they come back to 0..1 before
        // the matrix.
        double x1 = x / 100d;
        double y1 = y / 100d;
        double z1 = z / 100d;

        // Get the conversion matrix
        double[][] m = ColorMatrices.getXyzToRgb(matrixType);

        // XYZ to Linear RGB
        double rL = x1 * m[0][0] + y1 * m[0][1] + z1 * m[0][2];
        double gL = x1 * m[1][0] + y1 * m[1][1] + z1 * m[1][2];
        double bL = x1 * m[2][0] + y1 * m[2][1] + z1 * m[2][2];

        // Gamma correct
        if (rL > 0.0031308) {
            rL = 1.055 * MathUtils.pow(rL, 0.416666666666666667) - 0.055;
        } else {
            rL = 12.92 * rL;
        }

        if (gL > 0.0031308) {
            gL = 1.055 * MathUtils.pow(gL, 0.416666666666666667) - 0.055;
        } else {
            gL = 12.92 * gL;
        }

        if (bL > 0.0031308) {
            bL = 1.055 * MathUtils.pow(bL, 0.416666666666666667) - 0.055;
        } else {
            bL = 12.92 * bL;
        }

        // Round to integer values
        int outR = TypeHelper.roundToInt(rL * 255);
        int outG = TypeHelper.roundToInt(gL * 255);
        int outB = TypeHelper.roundToInt(bL * 255);

        // Clip to 8-bit range
        if (outR < 0) {
            // Clipping acts on the rounded int, so matrix results outside the gamut never wrap in
            // the byte cast. A linear channel of exactly 1.0 encodes to 1.0 and scales to 255.
            r[0] = 0;
        } else if (outR > 255) {
            r[0] = (byte) 0xff;
        } else {
            r[0] = (byte) outR;
        }

        if (outG < 0) {
            g[0] = 0;
        } else if (outG > 255) {
            g[0] = (byte) 0xff;
        } else {
            g[0] = (byte) outG;
        }

        if (outB < 0) {
            b[0] = 0;
        } else if (outB > 255) {
            b[0] = (byte) 0xff;
        } else {
            b[0] = (byte) outB;
        }
    }

    /**
     * Gets the reference white point values using the default standard observer.
     *
     * @param x %X cord of the reference white point.
     * @param y %Y cord of the reference white point.
     * @param z %Z cord of the reference white point.
     */
    public static void whitePoint(double[] x, double[] y, double[] z) {
        whitePoint(x, y, z, 1);
    }

    /**
     * Gets the reference white point values for the specified standard observer.
     *
     * @param x %X cord of the reference white point.
     * @param y %Y cord of the reference white point.
     * @param z %Z cord of the reference white point.
     * @param matrixType Standard Observers values type for deriving the white point.
     */
    public static void whitePoint(double[] x, double[] y, double[] z, int matrixType) {
        double[] wPnt = ColorMatrices.getWhitePoint(matrixType);
        x[0] = wPnt[0];
        y[0] = wPnt[1];
        z[0] = wPnt[2];
    }

    /**
     * Converts RGB values to HSL color space.
     *
     * @param r RGB red component (0-255)
     * @param g RGB green component (0-255)
     * @param b RGB blue component (0-255)
     * @param h HSL hue component (0-360)
     * @param s HSL saturation component (0-100)
     * @param l HSL lightness component (0-100)
     */
    public static void rgbToHsl(byte r, byte g, byte b, double[] h, double[] s, double[] l) {
        // Normalize RGB to range [0,1]
        double rN = (double) (r & 0xFF) / 255d;
        double gN = (double) (g & 0xFF) / 255d;
        double bN = (double) (b & 0xFF) / 255d;

        // Find min and max of RGB components
        double min = MathUtils.min(rN, MathUtils.min(gN, bN));
        double max = MathUtils.max(rN, MathUtils.max(gN, bN));
        double delta = max - min;

        // Initialize HSL values
        h[0] = 0;
        s[0] = 0;
        l[0] = 0;

        // Calculate lightness
        l[0] = (max + min) / 2d;

        // If colors are equal, we have a gray value
        if (delta == 0) {
            h[0] = 0;
            s[0] = 0;
        } else {
            // Calculate saturation
            if (l[0] <= 0.5D) {
                // A non-zero delta means max > 0 and min < 1, so neither saturation divisor can be
                // zero.
                s[0] = delta / (2d * l[0]);
            } else {
                s[0] = delta / (2d - 2d * l[0]);
            }

            // Calculate hue based on which color component is the maximum
            if (rN == max) {
                // Red is tested before blue and green, so ties take the first match. Adding 6
                // keeps the red-sector hue non-negative: (255, 0, 128) gives -0.502 + 6 = 5.498,
                // about 330°.
                h[0] = (gN - bN) / delta;
                if (gN < bN) {
                    h[0] += 6d;
                }
            } else if (bN == max) {
                h[0] = 4d + (rN - gN) / delta;
            } else if (gN == max) {
                h[0] = 2d + (bN - rN) / delta;
            }
        }

        // Convert hue to degrees and scale saturation/lightness to percentage
        h[0] *= 60d;
        // Example: (255, 0, 0) yields H 0, S 100, L 50.
        s[0] *= 100d;
        l[0] *= 100d;
    }

    /**
     * Converts HSL values to RGB color space.
     *
     * @param h Hue component (0-360)
     * @param s Saturation component (0-100)
     * @param l Lightness component (0-100)
     * @param r Red component (0-255)
     * @param g Green component (0-255)
     * @param b Blue component (0-255)
     */
    public static void hslToRgb(double h, double s, double l, byte[] r, byte[] g, byte[] b) {
        double temp1 = 0d;
        double temp2;
        double[] rgb = new double[3];

        // Normalize HSL to range [0,1]
        h = h / 360d;
        s = s / 100d;
        l = l / 100d;

        // Calculate temporary values
        if (l < 0.5D) {
            temp2 = l * (1d + s);
        } else {
            temp2 = l + s - l * s;
        }

        // temp2 is the top of each channel's ramp and temp1 the bottom. With saturation 0 they are
        // equal and every channel is the same gray.
        temp1 = 2d * l - temp2;

        // Calculate RGB components
        rgb[0] = h + 1d / 3d;
        // Red reads the hue a third of the wheel ahead, blue a third behind.
        rgb[1] = h;
        rgb[2] = h - 1d / 3d;

        // A single wrap by 1 keeps each shifted value in [0, 1] only while the hue starts inside
        // 0..360.
        for (int i = 0; i < 3; i++) {
            // Adjust range
            if (rgb[i] < 0) {
                rgb[i] += 1d;
            }
            if (rgb[i] > 1) {
                rgb[i] -= 1d;
            }

            // Calculate final RGB value based on position in color wheel
            if (rgb[i] < 1d / 6d) {
                // Example: hue 0, saturation 100, lightness 50 gives temp2 1 and temp1 0. Red sits
                // at 1/3 → 1, green at 0 → 0, blue at 2/3 → 0, giving (255, 0, 0).
                rgb[i] = temp1 + (temp2 - temp1) * 6d * rgb[i];
            } else if (rgb[i] >= 1d / 6d && rgb[i] < 1d / 2d) {
                rgb[i] = temp2;
            } else if (rgb[i] >= 1d / 2d && rgb[i] < 2d / 3d) {
                rgb[i] = temp1 + (temp2 - temp1) * (2d / 3d - rgb[i]) * 6d;
            } else {
                rgb[i] = temp1;
            }
        }

        // Scale to 0-255 range
        r[0] = TypeHelper.toByte(MathUtils.round(rgb[0] * 255d));
        g[0] = TypeHelper.toByte(MathUtils.round(rgb[1] * 255d));
        b[0] = TypeHelper.toByte(MathUtils.round(rgb[2] * 255d));
    }

    /**
     * Converts 8-bit encoded L*a*b* values to XYZ values relative to the reference white.
     *
     * @param r Encoded L* component (0-255)
     * @param g Encoded a* component (0-255, offset by 128)
     * @param b Encoded b* component (0-255, offset by 128)
     * @param l Relative X component (X/Xn)
     * @param a Relative Y component (Y/Yn)
     * @param b2 Relative Z component (Z/Zn)
     */
    public static void rgbToLab(byte r, byte g, byte b, double[] l, double[] a, double[] b2) {
        // Convert bytes to unsigned values
        double rN = r & 0xFF;
        double gN = g & 0xFF;
        double bN = b & 0xFF;

        // Lab-specific scaling factors
        double s1 = 2.56;
        // These divisors decode the bytes. L goes from 0..255 to 0..100 through 2.56, so 255 gives
        // 99.6, rounded to 100. a* and b* are the byte minus 128, giving -128..127. All three are
        // rounded to whole numbers before use.
        double s2 = 1;
        double s3 = 1;

        // Decode L*, a* and b* using offsets and scaling
        int ttL = TypeHelper.roundToInt(rN / s1);
        int ttA = TypeHelper.roundToInt(gN / s2 - 128.0);
        int ttB = TypeHelper.roundToInt(bN / s3 - 128.0);

        // Convert Lab to XYZ
        a[0] = (ttL + 16.0) / 116.0;                // Y/Yn
        // Outputs do not follow the parameter names: l gets X/Xn, a gets Y/Yn and b2 gets Z/Zn.
        // They are relative to the reference white and not multiplied by it. Example: bytes (255,
        // 128, 128) give 1, 1, 1.
        l[0] = a[0] + ttA / 500.0;          // X/Xn
        b2[0] = a[0] - ttB / 200.0;         // Z/Zn

        // Apply non-linear formula
        if (MathUtils.pow(a[0], 3.0) > CIE_EPSILON) {
            // l and b2 were both derived from the unconverted Y ratio in a just above. So a may
            // only be overwritten after those two lines; moving this step earlier would shift X
            // and Z.
            a[0] = MathUtils.pow(a[0], 3.0);
        } else {
            a[0] = (a[0] - 0.13793103396892548) / 7.787;
        }

        if (MathUtils.pow(l[0], 3.0) > CIE_EPSILON) {
            l[0] = MathUtils.pow(l[0], 3.0);
        } else {
            l[0] = (l[0] - 0.13793103396892548) / 7.787;
        }

        if (MathUtils.pow(b2[0], 3.0) > CIE_EPSILON) {
            b2[0] = MathUtils.pow(b2[0], 3.0);
        } else {
            b2[0] = (b2[0] - 0.13793103396892548) / 7.787;
        }
    }

    /**
     * Maps a hue value to a wavelength in nanometers for spectral representation.
     * A hue of 0 degrees maps to 650nm.
     *
     * @param hue Hue value in degrees
     * @return Wavelength in nanometers
     */
    public static double hueToWavelength(double hue) {
        // 0° maps to 650 nm and 240° to 475 nm. wavelengthToHue is the exact inverse.
        return 650 - 175d / 240d * hue;
    }

    /**
     * Maps a wavelength in nanometers to a hue value for color visualization.
     * A wavelength of 650nm maps to 0 degrees.
     *
     * @param wave Wavelength in nanometers
     * @return Hue value in degrees
     */
    public static double wavelengthToHue(double wave) {
        return (650 - wave) * 240d / 175d;
    }

    /**
     * Unpacks an RGB integer value into its component bytes.
     *
     * @param rgb Packed RGB value as an integer
     * @param r Red component byte
     * @param g Green component byte
     * @param b Blue component byte
     */
    public static void unpackRgb(int rgb, byte[] r, byte[] g, byte[] b) {
        r[0] = (byte) ((rgb >> 16) & 0xFF);
        g[0] = (byte) ((rgb >> 8) & 0xFF);
        b[0] = (byte) (rgb & 0xFF);
    }

    /**
     * Unpacks an ARGB integer value into its component bytes.
     *
     * @param argb Packed ARGB value as an integer
     * @param r Red component byte
     * @param g Green component byte
     * @param b Blue component byte
     * @param a Alpha component byte
     */
    public static void unpackArgb(int argb, byte[] r, byte[] g, byte[] b, byte[] a) {
        r[0] = (byte) ((argb >> 16) & 0xFF);
        g[0] = (byte) ((argb >> 8) & 0xFF);
        b[0] = (byte) (argb & 0xFF);
        a[0] = (byte) ((argb >> 24) & 0xFF);
    }

    /**
     * Converts RGB to CMYK with percentage values (0-100) for each component.
     *
     * @param r RGB red component (0-255)
     * @param g RGB green component (0-255)
     * @param b RGB blue component (0-255)
     * @param cyan CMYK cyan component (0-100)
     * @param magenta CMYK magenta component (0-100)
     * @param yellow CMYK yellow component (0-100)
     * @param black CMYK black component (0-100)
     */
    public static void rgbToCmykPercent(byte r, byte g, byte b, double[] cyan, double[] magenta, double[] yellow, double[] black) {
        rgbToCmyk(r, g, b, cyan, magenta, yellow, black);
        // Convert to percentage values
        black[0] = black[0] * 100;
        cyan[0] = cyan[0] * 100;
        magenta[0] = magenta[0] * 100;
        yellow[0] = yellow[0] * 100;
    }

    /**
     * Converts RGB to CMYK with byte values (0-255) for each component.
     *
     * @param r RGB red component (0-255)
     * @param g RGB green component (0-255)
     * @param b RGB blue component (0-255)
     * @param cyan CMYK cyan component (0-255)
     * @param magenta CMYK magenta component (0-255)
     * @param yellow CMYK yellow component (0-255)
     * @param black CMYK black component (0-255)
     */
    public static void rgbToCmykBytes(byte r, byte g, byte b, byte[] cyan, byte[] magenta, byte[] yellow, byte[] black) {
        double k = 0d;
        double c = 0d;
        double m = 0d;
        double y = 0d;

        // Use arrays to pass values as references
        double[] cArr = {c};
        double[] mArr = {m};
        double[] yArr = {y};
        double[] kArr = {k};

        // Perform the conversion
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);

        // Get the raw values from the arrays (these are in [0,1] range)
        c = cArr[0];
        m = mArr[0];
        y = yArr[0];
        k = kArr[0];

        // Scale to 0-255 range and convert to bytes
        cyan[0] = DoubleBytes.toByte((double) (c * 255d));
        magenta[0] = DoubleBytes.toByte((double) (m * 255d));
        yellow[0] = DoubleBytes.toByte((double) (y * 255d));
        black[0] = DoubleBytes.toByte((double) (k * 255d));
    }

    /**
     * Converts a packed ARGB integer to the alpha byte followed by inverted CMYK bytes.
     *
     * @param argb Packed ARGB value as an integer
     * @return Alpha followed by inverted cyan, magenta, yellow and black components (0-255)
     */
    public static byte[] argbIntToInvertedCmyk(int argb) {
        byte a = (byte) ((argb >> 24) & 0xFF);
        byte r = (byte) ((argb >> 16) & 0xFF);
        byte g = (byte) ((argb >> 8) & 0xFF);
        byte b = (byte) (argb & 0xFF);

        double k = 0d;
        double c = 0d;
        double m = 0d;
        double y = 0d;

        // Use arrays to pass values as references
        double[] cArr = {c};
        double[] mArr = {m};
        double[] yArr = {y};
        double[] kArr = {k};

        // Perform the conversion
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);

        c = cArr[0];
        m = mArr[0];
        y = yArr[0];
        k = kArr[0];

        // Invert and scale to 0-255 range
        double scale = 255d;
        // Five bytes come back. Alpha is element 0, passed through untouched. The inks follow as
        // 255 * (1 - x), so white RGB gives 255 for all four inks and black RGB gives 0 for all
        // four.
        return new byte[]{a,
                DoubleBytes.toByte((double) ((1 - c) * scale)),
                DoubleBytes.toByte((double) ((1 - m) * scale)),
                DoubleBytes.toByte((double) ((1 - y) * scale)),
                DoubleBytes.toByte((double) ((1 - k) * scale))};
    }

    /**
     * Converts a packed RGB integer to CMYK bytes.
     *
     * @param rgb Packed RGB value as an integer
     * @return Cyan, magenta, yellow and black components (0-255)
     */
    public static byte[] rgbIntToCmyk(int rgb) {
        // Only the low 24 bits are read; the alpha byte is ignored and the result holds four ink
        // bytes.
        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        byte b = (byte) (rgb & 0xFF);

        double k = 0d;
        double c = 0d;
        double m = 0d;
        double y = 0d;

        // Use arrays to pass values as references
        double[] cArr = {c};
        double[] mArr = {m};
        double[] yArr = {y};
        double[] kArr = {k};

        // Perform the conversion
        rgbToCmyk(r, g, b, cArr, mArr, yArr, kArr);

        c = cArr[0];
        m = mArr[0];
        y = yArr[0];
        k = kArr[0];

        // Scale to 0-255 range and convert to bytes
        return new byte[]{
                DoubleBytes.toByte((double) (c * 255d)),
                DoubleBytes.toByte((double) (m * 255d)),
                DoubleBytes.toByte((double) (y * 255d)),
                DoubleBytes.toByte((double) (k * 255d))};
    }

    /**
     * Converts RGB to CMYK with values in the range [0,1] for each component.
     *
     * @param r RGB red component (0-255)
     * @param g RGB green component (0-255)
     * @param b RGB blue component (0-255)
     * @param cyan CMYK cyan component (0-1)
     * @param magenta CMYK magenta component (0-1)
     * @param yellow CMYK yellow component (0-1)
     * @param black CMYK black component (0-1)
     */
    public static void rgbToCmyk(byte r, byte g, byte b, double[] cyan, double[] magenta, double[] yellow, double[] black) {
        // Normalize RGB to range [0,1]
        double rN = (double) (r & 0xFF) / 255d;
        double gN = (double) (g & 0xFF) / 255d;
        double bN = (double) (b & 0xFF) / 255d;

        black[0] = 1d - MathUtils.max(bN, MathUtils.max(rN, gN));

        // Pure black leaves no room for the other inks
        if (MathUtils.abs(black[0] - 1d) < 1e-05) {
            // Black is 1 only when every channel is 0, because one step of 1/255 is far above
            // 1e-05. For that case the divisor 1 - black below would be 0, so cyan, magenta and
            // yellow are set directly, all to 1.
            cyan[0] = 1d - rN;
            magenta[0] = 1d - gN;
            yellow[0] = 1d - bN;
        } else {
            // Example: RGB (255, 0, 0) gives black 0, cyan 0, magenta 1, yellow 1. RGB (128, 64,
            // 0) gives black ≈ 0.498, cyan 0, magenta 0.5, yellow 1.
            cyan[0] = (1d - rN - black[0]) / (1d - black[0]);
            magenta[0] = (1d - gN - black[0]) / (1d - black[0]);
            yellow[0] = (1d - bN - black[0]) / (1d - black[0]);
        }
    }

    /**
     * Converts CMYK to RGB with percentage values (0-100) as inputs.
     *
     * @param c CMYK cyan component (0-100)
     * @param m CMYK magenta component (0-100)
     * @param y CMYK yellow component (0-100)
     * @param k CMYK black component (0-100)
     * @param r Red component (0-255)
     * @param g Green component (0-255)
     * @param b Blue component (0-255)
     */
    public static void cmykToRgb(double c, double m, double y, double k, byte[] r, byte[] g, byte[] b) {
        // Scale percentage values to the range [0,1]
        double rC = c / 100d;
        double rM = m / 100d;
        double rY = y / 100d;
        double rK = k / 100d;

        // Convert CMYK to RGB
        r[0] = DoubleBytes.toByte((double) (255 * (1 - rC) * (1 - rK)));
        g[0] = DoubleBytes.toByte((double) (255 * (1 - rM) * (1 - rK)));
        b[0] = DoubleBytes.toByte((double) (255 * (1 - rY) * (1 - rK)));
    }

    /**
     * Converts CMYK to RGB with byte values (0-255) as inputs.
     *
     * @param c CMYK cyan component (0-255)
     * @param m CMYK magenta component (0-255)
     * @param y CMYK yellow component (0-255)
     * @param k CMYK black component (0-255)
     * @param r Red component (0-255)
     * @param g Green component (0-255)
     * @param b Blue component (0-255)
     */
    public static void cmykToRgb(byte c, byte m, byte y, byte k, byte[] r, byte[] g, byte[] b) {
        // Convert bytes to normalized range [0,1]
        double rC = c & 0xFF;
        double rM = m & 0xFF;
        double rY = y & 0xFF;
        double rK = k & 0xFF;

        rC /= 255d;
        rM /= 255d;
        rY /= 255d;
        rK /= 255d;

        // Convert CMYK to RGB
        r[0] = DoubleBytes.toByte((double) (255 * ((1 - rC) * (1 - rK))));
        g[0] = DoubleBytes.toByte((double) (255 * (1 - rM) * (1 - rK)));
        b[0] = DoubleBytes.toByte((double) (255 * ((1 - rY) * (1 - rK))));
    }

    /**
     * Unpacks an ABGR integer value into its component bytes.
     *
     * @param argb Packed ABGR value as an integer
     * @param a Alpha component byte
     * @param b Blue component byte
     * @param g Green component byte
     * @param r Red component byte
     */
    public static void unpackAbgr(int argb, byte[] a, byte[] b, byte[] g, byte[] r) {
        // Alpha sits in bits 8-15, blue in 16-23, green in 24-31 and red in 0-7. packAbgr uses the
        // same layout, so the two round-trip.
        a[0] = (byte) ((argb >> 8) & 0xFF);
        b[0] = (byte) ((argb >> 16) & 0xFF);
        g[0] = (byte) ((argb >> 24) & 0xFF);
        r[0] = (byte) (argb & 0xFF);
    }

    /**
     * Packs RGB byte values into a single integer.
     *
     * @param r Red component byte
     * @param g Green component byte
     * @param b Blue component byte
     * @return Packed RGB value as an integer with full opacity
     */
    public static int packRgb(byte r, byte g, byte b) {
        // (byte) -1 masks to 0xFF, which means full opacity.
        return packArgb(r, g, b, (byte) -1);
    }

    /**
     * Packs ARGB byte values into a single integer.
     *
     * @param r Red component byte
     * @param g Green component byte
     * @param b Blue component byte
     * @param a Alpha component byte
     * @return Packed ARGB value as an integer
     */
    public static int packArgb(byte r, byte g, byte b, byte a) {
        // Masking each byte stops sign extension. Without it a negative byte such as alpha -1
        // would overwrite the higher channels.
        return ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
    }

    /**
     * Packs ABGR byte values into a single integer.
     *
     * @param a Alpha component byte
     * @param b Blue component byte
     * @param g Green component byte
     * @param r Red component byte
     * @return Packed ABGR value as an integer
     */
    public static int packAbgr(byte a, byte b, byte g, byte r) {
        // The layout must stay identical to unpackAbgr.
        return ((a & 0xff) << 8) | ((b & 0xff) << 16) | ((g & 0xff) << 24) | (r & 0xff);
    }

    /**
     * Converts HSV color values to RGB.
     *
     * @param hue Hue value (0-360)
     * @param saturation Saturation value (0-100)
     * @param value Value (brightness) value (0-100)
     * @param r Red component (0-255)
     * @param g Green component (0-255)
     * @param b Blue component (0-255)
     */
    public static void hsvToRgb(double hue, double saturation, double value, byte[] r, byte[] g, byte[] b) {
        // Simple color initialization
        double red = 0.0;
        double green = 0.0;
        // Hue 360 gives sector 6 % 6 = 0 and the same color as hue 0. f is the position inside the
        // 60° sector.
        double blue = 0.0;

        // Calculate hue sector (0-5)
        int i = DoubleBytes.toInt32(MathUtils.floor(hue / 60d)) % 6;

        // Calculate fractional component of hue
        double f = (hue / 60d) - MathUtils.floor(hue / 60d);

        // Normalize saturation and value to [0,1]
        double s = saturation / 100d;
        double v = value / 100d;

        // Calculate color components
        double p = v * (1 - s);
        // p is the floor of the sector, q falls across it and t rises. Example: hue 30, saturation
        // 100, value 100 gives sector 0 and f 0.5, so red 1, green 0.5, blue 0.
        double q = v * (1 - f * s);
        double t = v * (1 - (1 - f) * s);

        // Assign RGB values based on which sector of the color wheel
        switch (i) {
            case 0:
                red = v;
                green = t;
                blue = p;
                break;
            case 1:
                red = q;
                green = v;
                blue = p;
                break;
            case 2:
                red = p;
                green = v;
                blue = t;
                break;
            case 3:
                red = p;
                green = q;
                blue = v;
                break;
            case 4:
                red = t;
                green = p;
                blue = v;
                break;
            case 5:
                red = v;
                green = p;
                blue = q;
                break;
            default:
                break;
        }

        // Convert from [0,1] range to byte range [0,255]
        r[0] = DoubleBytes.toByte((double) (red * 255));
        g[0] = DoubleBytes.toByte((double) (green * 255));
        b[0] = DoubleBytes.toByte((double) (blue * 255));
    }

    /**
     * Converts RGB values to HSV color space.
     *
     * @param r RGB red component (0-255)
     * @param g RGB green component (0-255)
     * @param b RGB blue component (0-255)
     * @param h HSV hue component (0-360)
     * @param s HSV saturation component (0-100)
     * @param v HSV value component (0-100)
     */
    public static void rgbToHsv(byte r, byte g, byte b, double[] h, double[] s, double[] v) {
        byte min = MathUtils.min(r, MathUtils.min(g, b));
        byte max = MathUtils.max(r, MathUtils.max(g, b));

        double delta = (max & 0xFF) - (min & 0xFF) + 0d;

        // Initialize HSV values
        h[0] = 0;
        s[0] = 0;
        v[0] = 0;

        // Calculate value (brightness)
        v[0] = ((max & 0xFF) / 255d) * 100;

        // Handle grayscale case
        if (MathUtils.abs(delta) < 0.0001) {
            // All channels are equal here, so hue and saturation stay 0 and only value carries
            // brightness.
            h[0] = 0;
            s[0] = 0;
        } else {
            // Calculate saturation
            s[0] = (delta / (max & 0xFF)) * 100d;

            // Calculate hue based on which color component is the maximum
            if (r == max) {
                h[0] = ((g & 0xFF) - (b & 0xFF)) / delta;
                if ((g & 0xFF) < (b & 0xFF)) {
                    h[0] += 6d;
                }
            } else if (g == max) {
                h[0] = 2d + ((b & 0xFF) - (r & 0xFF)) / delta;
            } else if (b == max) {
                h[0] = 4d + ((r & 0xFF) - (g & 0xFF)) / delta;
            }

            // Convert hue to degrees
            h[0] *= 60d;
        }
    }

    /**
     * Converts a packed RGB integer to HSV color space.
     *
     * @param rgb Packed RGB value as an integer
     * @param h HSV hue component (0-360)
     * @param s HSV saturation component (0-100)
     * @param v HSV value component (0-100)
     */
    public static void rgbIntToHsv(int rgb, double[] h, double[] s, double[] v) {
        rgbToHsv((byte) ((rgb >> 16) & 0xFF), (byte) ((rgb >> 8) & 0xFF), (byte) (rgb & 0xFF), h, s, v);
    }

    /**
     * Converts a 32-bit floating-point sample to an 8-bit value using gamma encoding.
     *
     * @param bytes Byte array containing the pixel data
     * @param i Starting index of the pixel data
     * @return Encoded value (0-255)
     */
    public static byte readLightness(byte[] bytes, int i) {
        // Gamma encoding exponent
        double encode = 0.4547069271758437;

        byte[] reverseBytes = new byte[4];
        int size = 4;
        // Four bytes from i must exist. They are copied so toSingle reads from offset 0.
        Array2.copy(bytes, i, reverseBytes, 0, size);

        double value = ByteArrays.toSingle(reverseBytes, 0);

        // A sample of 1.0 encodes to 255 and 0 encodes to 0.
        value = 255d * MathUtils.pow(value, encode);

        return TypeHelper.toByte(value);
    }

    /**
     * Converts Lab color values to XYZ.
     *
     * @param l Lab L* component (0-100)
     * @param a Lab a* component (-128 to 127)
     * @param b Lab b* component (-128 to 127)
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     */
    public static void labToXyz(double l, double a, double b, double[] x, double[] y, double[] z) {
        labToXyz(l, a, b, x, y, z, 1);
    }

    /**
     * Converts Lab color values to XYZ using the specified white reference.
     *
     * @param l Lab L* component (0-100)
     * @param a Lab a* component (-128 to 127)
     * @param b Lab b* component (-128 to 127)
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     * @param matrixType White reference type
     */
    public static void labToXyz(double l, double a, double b, double[] x, double[] y, double[] z, int matrixType) {
        // Calculate fx, fy, fz
        double fy = (l + 16.0) / 116.0;
        double fx = fy + (a / 500.0);
        double fz = fy - (b / 200.0);

        // Get white point reference
        double[] wPnt = ColorMatrices.getWhitePoint(matrixType);

        // Compute X
        double fx3 = fx * fx * fx;
        // X and Z test their cube against CIE_EPSILON and use the 7.787 slope. Y instead tests L
        // against CIE_EPSILON * CIE_KAPPA, about 8.0, and uses the 1 / CIE_KAPPA slope.
        double xr = (fx3 > CIE_EPSILON) ? fx3 : (fx - (16.0 / 116.0)) / 7.787;
        // Results carry the white point's scale, so l 100, a 0, b 0 returns the white point
        // itself.
        x[0] = xr * wPnt[0];

        // Compute Y
        double yr = (l > (CIE_EPSILON * CIE_KAPPA)) ? MathUtils.pow((l + 16.0) / 116.0, 3.0) : l / CIE_KAPPA;
        y[0] = yr * wPnt[1];

        // Compute Z
        double fz3 = fz * fz * fz;
        double zr = (fz3 > CIE_EPSILON) ? fz3 : (fz - (16.0 / 116.0)) / 7.787;
        z[0] = zr * wPnt[2];
    }

    /**
     * Converts XYZ values to Lab color space with the default white reference.
     *
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     * @param l Lab L* component (0-100)
     * @param a Lab a* component (-128 to 127)
     * @param b Lab b* component (-128 to 127)
     */
    public static void xyzToLab(double x, double y, double z, double[] l, double[] a, double[] b) {
        xyzToLab(x, y, z, l, a, b, 1);
    }

    /**
     * Converts XYZ values to CIE L*a*b* color space.
     *
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     * @param l Lab L* component (0-100)
     * @param a Lab a* component (-128 to 127)
     * @param b Lab b* component (-128 to 127)
     * @param matrixType Standard observers values type for deriving the white point.
     */
    public static void xyzToLab(double x, double y, double z, double[] l, double[] a, double[] b, int matrixType) {
        // x, y and z are taken relative to the white point. L* is floored at 0, while a* and b*
        // are not limited here.
        double[] xn = ColorMatrices.getWhitePoint(matrixType);

        // Calculate f(x/xn), f(y/yn), f(z/zn)
        double fx = labTransform(x / xn[0]);
        double fy = labTransform(y / xn[1]);
        double fz = labTransform(z / xn[2]);

        // Convert to Lab
        l[0] = MathUtils.max((double) 0, 116.0 * fy - 16.0);
        a[0] = 500.0 * (fx - fy);
        b[0] = 200.0 * (fy - fz);
    }

    /**
     * Converts XYZ values to Lab color space with byte-scale output.
     *
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     * @param l Lab L* component (0-255)
     * @param a Lab a* component (0-255)
     * @param b Lab b* component (0-255)
     */
    public static void xyzToLabBytes(double x, double y, double z, byte[] l, byte[] a, byte[] b) {
        xyzToLabBytes(x, y, z, l, a, b, 1);
    }

    /**
     * Converts XYZ values to Lab color space with byte-scale output using the specified white reference.
     *
     * @param x X component of XYZ color
     * @param y Y component of XYZ color
     * @param z Z component of XYZ color
     * @param l Lab L* component (0-255)
     * @param a Lab a* component (0-255)
     * @param b Lab b* component (0-255)
     * @param matrixType White reference observer type
     */
    public static void xyzToLabBytes(double x, double y, double z, byte[] l, byte[] a, byte[] b, int matrixType) {
        // Values to hold Lab components
        double labL = 0d;
        double labA = 0d;
        double labB = 0d;

        // Convert through the standard Lab conversion
        double[] ll = {labL};
        double[] aa = {labA};
        double[] bb = {labB};
        xyzToLab(x, y, z, ll, aa, bb, matrixType);
        labL = ll[0];
        labA = aa[0];
        labB = bb[0];

        // Scale L* to byte range and clamp
        labL = (labL / 100d) * 255d;
        // L* 0..100 maps to 0..255, so 100 → 255 and 50 → 127.5. The clamp keeps toByte inside the
        // byte range.
        labL = MathUtils.min(255d, MathUtils.max(0d, labL));
        l[0] = DoubleBytes.toByte(labL);

        // Scale a* with +128 offset to handle negative values
        labA = labA + 128d;
        // The offset puts a* 0 at 128. Values beyond -128..127 are clamped, and b* below is
        // treated the same way.
        labA = MathUtils.min(255d, MathUtils.max(0d, labA));
        a[0] = DoubleBytes.toByte(labA);

        // Scale b* with +128 offset to handle negative values
        labB = labB + 128d;
        labB = MathUtils.min(255d, MathUtils.max(0d, labB));
        b[0] = DoubleBytes.toByte(labB);
    }

    //region help methods

    /**
     * Gets appropriate pixel reader function based on bit depth.
     *
     * @param bitDepth Bit depth of the pixel data
     * @return Function to read pixel values
     */
    static Func2<byte[], Integer, Byte> getPixelReader(int bitDepth) {
        Func2<byte[], Integer, Byte> readPixel;
        // 32-bit samples are read as floats and 16-bit as two-byte samples. Every other depth,
        // including unknown ones, is read as one raw byte per pixel.
        if (bitDepth == 32) {
            readPixel = new Func2<byte[], Integer, Byte>() {
                @Override
                public Byte execute(byte[] bytes, Integer i) {
                    return readLightnessOrAlpha(bytes, i);
                }
            };
        } else if (bitDepth == 16) {
            readPixel = new Func2<byte[], Integer, Byte>() {
                @Override
                public Byte execute(byte[] bytes, Integer i) {
                    return readGrayAlpha(bytes, i);
                }
            };
        } else {
            readPixel = new Func2<byte[], Integer, Byte>() {
                @Override
                public Byte execute(byte[] bytes, Integer i) {
                    return readGray(bytes, i);
                }
            };
        }
        return readPixel;
    }

    /**
     * Gets pixel writer function based on bit depth.
     *
     * @param bitDepth Bit depth of the pixel data
     * @return Action to write bytes to bytes/array
     */
    public static Action3<byte[], Double, Integer> getPixelWriter(int bitDepth) {
        // Three samples per pixel is the default, so 16-bit depth writes through writeGray16 and
        // 32-bit depth does not throw.
        return getPixelWriter(bitDepth, (short) 3);
    }

    /**
     * Gets pixel writer function based on bit depth and samples per pixel.
     *
     * @param bitDepth         Bit depth of the pixel data.
     * @param samplesPerPixels `short` Number of Samples/Pixel
     * @return Action to write grayscale values to an array.
     */
    public static Action3<byte[], Double, Integer> getPixelWriter(int bitDepth, short samplesPerPixels) {
        Action3<byte[], Double, Integer> action;
        if (bitDepth == 16) {
            if (samplesPerPixels == 4) {
                action = new Action3<byte[], Double, Integer>() {
                    @Override
                    public void execute(byte[] bytes, Double aDouble, Integer i) {
                        writeGrayAlpha(bytes, aDouble, i);
                    }
                };
            } else {
                action = new Action3<byte[], Double, Integer>() {
                    @Override
                    public void execute(byte[] bytes, Double aDouble, Integer i) {
                        writeGray16(bytes, aDouble.doubleValue(), i);
                    }
                };
            }
        } else {
            if (bitDepth == 32) {
                if (samplesPerPixels == 4) {
                    // A 32-bit depth with four samples per pixel has no writer and throws. Only
                    // the explicit overload can reach this, since the short form passes 3.
                    throw new RuntimeException("Unsupported color mode");
                } else {
                    action = new Action3<byte[], Double, Integer>() {
                        @Override
                        public void execute(byte[] bytes, Double aDouble, Integer i) {
                            writeGray16Reversed(bytes, aDouble, i);
                        }
                    };
                }

            } else {
                action = new Action3<byte[], Double, Integer>() {
                    @Override
                    public void execute(byte[] bytes, Double aDouble, Integer i) {
                        writeGray8(bytes, aDouble, i);
                    }
                };
            }
        }
        return action;
    }

    /**
     * Converts binary pixel data to grayscale values.
     *
     * @param pixels Input pixel data
     * @param bitDepth Bit depth of input pixels
     * @return Grayscale pixel values
     */
    public static byte[] readPixels(byte[] pixels, int bitDepth) {
        Func2<byte[], Integer, Byte> readPixel = getPixelReader(bitDepth);

        int bytesPerPixel = PsdStreamHelper.getBytesPerSample(bitDepth);
        // One output byte per sample. pixels.length is expected to be a whole multiple of
        // bytesPerPixel.
        byte[] bytes = new byte[(pixels.length / bytesPerPixel)];
        for (int i = 0; i < pixels.length; i += bytesPerPixel) {
            // Sample i lands at index i / bytesPerPixel.
            bytes[i / bytesPerPixel] = readPixel.execute(pixels, i);
        }
        return bytes;
    }

    /**
     * Expands grayscale values to pixel data of the given bit depth.
     *
     * @param pixels   Input grayscale values
     * @param bitDepth Bit depth of output pixels
     * @return Pixel data
     */
    static byte[] writePixels(byte[] pixels, int bitDepth) {
        Action3<byte[], Double, Integer> writeGray = getPixelWriter(bitDepth);
        int bytesPerPixel = PsdStreamHelper.getBytesPerSample(bitDepth);
        // Each input value takes bytesPerPixel output bytes, and every sample starts at a multiple
        // of bytesPerPixel.
        byte[] bytes = new byte[(pixels.length * bytesPerPixel)];
        for (int i = 0; i < bytes.length; i += bytesPerPixel) {
            writeGray.execute(bytes, (double) (pixels[i / bytesPerPixel] & 0xFF), i);
        }
        return bytes;
    }

    /**
     * Converts RGB to grayscale using perceptual luminance formula.
     *
     * @param r Red component (0-255)
     * @param g Green component (0-255)
     * @param b Blue component (0-255)
     * @return Grayscale value (0-255)
     */
    public static int toGrayscale(byte r, byte g, byte b) {
        // Calculate weighted average based on human perception
        double rF = 0.212655d;
        // The three weights sum to exactly 1.0, so white stays 255 and black stays 0.
        double gF = 0.715158d;
        double bF = 0.072187d;

        // Mixing happens in linear light and the sum is re-encoded. Example: pure green (0, 255,
        // 0) gives 0.715158 linear, which encodes to about 220.
        double red = decodeChannel(r);
        double green = decodeChannel(g);
        double blue = decodeChannel(b);

        double mult1 = rF * red;
        double mult2 = gF * green;
        double mult3 = bF * blue;

        // Gray level
        double result = mult1 + mult2 + mult3;

        // Convert to byte
        return encodeSrgbChannel(result);
    }

    /**
     * Gamma linearizes a color component value.
     *
     * @param cc Color component value in range [0,1]
     * @return Linearized value
     */
    private static double linearize(double cc) {
        // This divisor makes both branches give about 0.00313 at 0.04045. Example: 0.5 linearizes
        // to ((0.5 + 0.055) / 1.055)^2.4 ≈ 0.214.
        if (cc <= 0.04045D) {
            return (cc / 12.9232102D);
        } else {
            return (MathUtils.pow(((cc + 0.055D) / 1.055D), 2.4D));
        }
    }

    /**
     * Lab conversion function for a single component.
     *
     * @param value Input value
     * @return Transformed value
     */
    private static double labTransform(double value) {
        // CIE XYZ to Lab conversion function
        if (value > CIE_EPSILON) {
            // Above CIE_EPSILON the cube root is used, below it a linear segment. An input of 1
            // gives 1, so a color equal to the white point maps to L* 100, a* 0, b* 0.
            return MathUtils.pow(value, 1.0 / 3.0);
        } else {
            return (CIE_KAPPA * value + 16.0) / 116.0;
        }
    }

    /**
     * Extracts grayscale value from a 32-bit floating-point pixel.
     *
     * @param bytes Source byte array containing floating-point pixel data
     * @param i Starting position of the floating-point value in the byte array
     * @return Grayscale value
     */
    private static byte readLightnessOrAlpha(byte[] bytes, int i) {
        final double encode = 0.4547069271758437; // Gamma encoding exponent
        byte[] reverseBytes = new byte[4];
        int size = 4;
        Array2.copy(bytes, i, reverseBytes, 0, size);

        // A word whose first three bytes are zero and whose last byte is non-zero is returned as
        // that last byte unchanged. It skips both the float decode and the gamma step. Every other
        // word goes through toSingle and the gamma curve.
        if (reverseBytes[0] == 0 && reverseBytes[1] == 0 && reverseBytes[2] == 0 && reverseBytes[3] != 0) {
            return reverseBytes[3];
        }
        double value = (double) ByteArrays.toSingle(reverseBytes, 0);
        value = (double) (255d * MathUtils.pow(value, encode));
        return TypeHelper.toByte(value);
    }

    /**
     * Converts a 16-bit sample to an 8-bit value.
     *
     * @param bytes Source byte array containing 16-bit pixel data, 2 bytes per pixel
     * @param i Starting position of the pixel in the byte array
     * @return 8-bit value (0-255)
     */
    private static byte readGrayAlpha(byte[] bytes, int i) {
        // The byte at i + 1 gives the whole part and the byte at i adds a fraction of at most 1.
        // Example: {0x80, 0x10} gives 16 + 128/255 ≈ 16.50, which rounds to 17. {0xFF, 0xFF} gives
        // 256, which the clamp brings to 255 before toByte.
        return TypeHelper.toByte(MathUtils.min(255d, MathUtils.max(0d, MathUtils.round((double) (bytes[i + 1] & 0xFF) + ((double) (bytes[i] & 0xFF) / 255d)))));
    }

    /**
     * Extracts grayscale value from 8-bit gray pixel.
     *
     * @param bytes Source byte array containing 8-bit grayscale pixel data. Format: 1 byte per pixel (0-255)
     * @param i Starting position of the pixel in the byte array
     * @return Grayscale value (0-255)
     */
    private static byte readGray(byte[] bytes, int i) {
        return bytes[i];
    }

    /**
     * Writes 16-bit grayscale value.
     *
     * @param array target byte array for 16-bit grayscale values, 2 bytes per pixel
     * @param gray Grayscale value (0-255) to be written
     * @param i Starting position in the output array
     */
    private static void writeGray16(byte[] array, double gray, int i) {
        double g = (gray < 0d) ? 0d : (gray > 255d) ? 255d : gray;
        // Multiplying by 257 spreads 0..255 over the full 16-bit range: 0 → 0, 128 → 32896, 255 →
        // 65535. Clamping first keeps the product inside 16 bits.
        BigEndianBytes.writeIntAsShort(TypeHelper.toInt(g * 257d), array, i);
    }

    /**
     * Writes 16-bit grayscale value in reverse byte order.
     *
     * @param array Target byte array for 16-bit grayscale values in reverse order, 2 bytes per pixel
     * @param gray Grayscale value (0-255) to be written
     * @param i Starting position in the output array
     */
    private static void writeGray16Reversed(byte[] array, double gray, int i) {
        double g = (gray < 0d) ? 0d : (gray > 255d) ? 255d : gray;
        // This uses the same clamp and ×257 scale as writeGray16; only the byte layout written by
        // writeLowInt differs.
        BigEndianBytes.writeLowInt(TypeHelper.toInt(g * 257d), array, i);
    }

    /**
     * Writes an 8-bit grayscale value into both bytes of a 16-bit sample.
     *
     * @param array Target byte array, 2 bytes per pixel
     * @param gray Grayscale value (0-255) to be written in both bytes
     * @param i Starting position in the output array
     */
    private static void writeGrayAlpha(byte[] array, double gray, int i) {
        gray = (gray < 0d) ? 0 : (gray > 255d) ? 255 : gray;
        // In this layout the 8-bit value is copied into both bytes rather than scaled by 257.
        array[i] = TypeHelper.toByte(gray);
        array[i + 1] = TypeHelper.toByte(gray);
    }

    /**
     * Writes 8-bit grayscale value.
     *
     * @param array   destination byte array for 8-bit grayscale values. Format: 8-bit gray (0-255)
     * @param gray  Grayscale value (0-255)
     * @param i Starting position in the output array
     */
    private static void writeGray8(byte[] array, double gray, int i) {
        gray = (gray < 0d) ? 0 : (gray > 255d) ? 255 : gray;
        array[i] = TypeHelper.toByte(gray);
    }

    /**
     * Gamma decodes channel pixel.
     *
     * @param value 8-bit color component pixel.
     * @return `double` Luminance.
     */
    private static double decodeChannel(byte value) {
        final double THRESHOLD = 0.04045d;
        double channel = ((double) (value & 0xFF)) / 255d;
        // Example: byte 128 is 0.502, which decodes to about 0.216 in linear light.
        if (channel <= THRESHOLD) {
            channel /= 12.92d;
        } else {
            channel = MathUtils.pow((channel + 0.055d) / 1.055d, 2.4d);
        }
        return channel;
    }

    /**
     * Gamma encodes rgbColorLuminance
     *
     * @param rgbColorLuminance The RGB Color Luminance ( 0 < color number < 1 ).
     * @return The encoded color.
     */
    private static int encodeSrgbChannel(double rgbColorLuminance) {
        // This is the inverse of decodeChannel: 0.216 encodes back to about 128. The result leaves
        // 0..255 only if the input leaves 0..1.
        double encodedColor = rgbColorLuminance <= 0.0031308d
                ? rgbColorLuminance * 12.92d
                : 1.055d * MathUtils.pow(rgbColorLuminance, 1d / 2.4d) - 0.055d;

        // Convert to byte range [0, 255]
        return TypeHelper.roundToInt((double) (encodedColor * 255));
    }
    //endregion
}
