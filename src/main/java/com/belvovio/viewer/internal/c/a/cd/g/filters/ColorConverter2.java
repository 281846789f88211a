/*
 * Converts single colours between sRGB, CIE XYZ, CIE Lab, HSL, HSV and CMYK, and moves colours
 * between packed 32-bit ARGB integers and separate channel bytes. Results come back through
 * one-element arrays used as out parameters, so callers allocate each output array and read index
 * 0 afterwards. The XYZ and Lab paths take their matrices and white point from
 * ReferenceWhiteTables by table index, and the overloads without an index pass 1. Byte-producing
 * paths such as rgbToCmykBytes and labToRgbWithMatrix run a double-valued conversion first and
 * then scale to 0–255. The factories at the end return per-bit-depth readers and writers that move
 * one channel value to or from a byte buffer at an offset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.lib.imaging.drawing.core.pixels.formats.FloatPixelWriter;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Holds no fields; every method is static and works only on its arguments.
 */
public final class ColorConverter2 {

    public static void rgbToXyz(int red, int green, int blue, double[] x, double[] y, double[] z) {
        rgbToXyzWithMatrix(red, green, blue, x, y, z, 1);
    }

    /**
     * Normalises each 0–255 channel to 0–1, undoes sRGB companding through srgbToLinear,
     * multiplies by the table's 3×3 matrix (row 0 gives X, row 1 Y, row 2 Z) and scales by 100.
     * Example: white (255,255,255) gives linear 1,1,1, so each output is 100 times the sum of its
     * matrix row. Channels outside 0–255 are not rejected.
     */
    public static void rgbToXyzWithMatrix(int red, int green, int blue, double[] x, double[] y, double[] z, int tableIndex) {
        double[][] matrix = ReferenceWhiteTables.getRgbToXyz(tableIndex);
        double linearRed = srgbToLinear(red / 255.0);
        double linearGreen = srgbToLinear(green / 255.0);
        double linearBlue = srgbToLinear(blue / 255.0);
        x[0] = (linearRed * matrix[0][0] + linearGreen * matrix[0][1] + linearBlue * matrix[0][2]) * 100.0;
        y[0] = (linearRed * matrix[1][0] + linearGreen * matrix[1][1] + linearBlue * matrix[1][2]) * 100.0;
        z[0] = (linearRed * matrix[2][0] + linearGreen * matrix[2][1] + linearBlue * matrix[2][2]) * 100.0;
    }

    public static void xyzToRgb(double x, double y, double z, byte[] red, byte[] green, byte[] blue) {
        xyzToRgbWithMatrix(x, y, z, red, green, blue, 1);
    }

    /**
     * Inverse path of rgbToXyzWithMatrix: divides by 100, applies the table's XYZ-to-RGB matrix,
     * then gamma-encodes with the sRGB curve, using exponent 1/2.4 above the 0.0031308 cut-off and
     * the linear factor 12.92 below it, and finally scales by 256 before clamping.
     */
    public static void xyzToRgbWithMatrix(double x, double y, double z, byte[] red, byte[] green, byte[] blue, int tableIndex) {
        double scaledX = x / 100.0;
        double scaledY = y / 100.0;
        double scaledZ = z / 100.0;
        double[][] matrix = ReferenceWhiteTables.getXyzToRgb(tableIndex);
        double linearRed = scaledX * matrix[0][0] + scaledY * matrix[0][1] + scaledZ * matrix[0][2];
        double linearGreen = scaledX * matrix[1][0] + scaledY * matrix[1][1] + scaledZ * matrix[1][2];
        double linearBlue = scaledX * matrix[2][0] + scaledY * matrix[2][1] + scaledZ * matrix[2][2];
        final double gammaRed = (linearRed > 0.0031308) ? (1.055 * MathOps.pow(linearRed, 0.4166666666666667) - 0.055) : (12.92 * linearRed);
        final double gammaGreen = (linearGreen > 0.0031308) ? (1.055 * MathOps.pow(linearGreen, 0.4166666666666667) - 0.055) : (12.92 * linearGreen);
        final double gammaBlue = (linearBlue > 0.0031308) ? (1.055 * MathOps.pow(linearBlue, 0.4166666666666667) - 0.055) : (12.92 * linearBlue);
        final int redValue = TypeHelper.toInt(gammaRed * 256.0);
        final int greenValue = TypeHelper.toInt(gammaGreen * 256.0);
        final int blueValue = TypeHelper.toInt(gammaBlue * 256.0);
        // Clamps each channel to 0–255; -1 is the byte 0xFF, which reads as 255 unsigned. Example:
        // a gamma value of 1.0 gives 256, which lands here and is stored as -1 instead of wrapping
        // to 0 through the cast.
        if (redValue < 0) {
            red[0] = 0;
        } else if (redValue > 255) {
            red[0] = -1;
        } else {
            red[0] = (byte) redValue;
        }
        if (greenValue < 0) {
            green[0] = 0;
        } else if (greenValue > 255) {
            green[0] = -1;
        } else {
            green[0] = (byte) greenValue;
        }
        if (blueValue < 0) {
            blue[0] = 0;
        } else if (blueValue > 255) {
            blue[0] = -1;
        } else {
            blue[0] = (byte) blueValue;
        }
    }

    /**
     * Channels are read unsigned with & 0xFF so bytes above 127 do not turn negative. Lightness is
     * the mean of max and min; saturation divides the spread by 2L or by 2−2L depending on which
     * half L falls in. Hue is built in sixths (0–6) and then scaled to degrees, while saturation
     * and lightness end as percentages.
     */
    public static void rgbToHsl(byte red, byte green, byte blue, double[] hue, double[] saturation, double[] lightness) {
        final double r = (red & 0xFF) / 255.0;
        final double g = (green & 0xFF) / 255.0;
        final double b = (blue & 0xFF) / 255.0;
        final double min = MathOps.min(r, MathOps.min(g, b));
        final double max = MathOps.max(r, MathOps.max(g, b));
        final double delta = max - min;
        hue[0] = 0.0;
        saturation[0] = 0.0;
        lightness[0] = (max + min) / 2.0;
        // A grey pixel has no spread, so hue and saturation stay zero, which also keeps the
        // divisions by delta below from dividing by zero.
        if (delta == 0.0) {
            hue[0] = 0.0;
            saturation[0] = 0.0;
        } else {
            if (lightness[0] <= 0.5) {
                saturation[0] = delta / (2.0 * lightness[0]);
            } else {
                saturation[0] = delta / (2.0 - 2.0 * lightness[0]);
            }
            // Red is tested first, so a tie with red wins over blue and green. Adding 6 keeps hue
            // non-negative when green is below blue. Example: pure green (0,255,0) fails the red
            // and blue tests and gives 2, which becomes 120 degrees.
            if (r == max) {
                hue[0] = (g - b) / delta;
                if (g < b) {
                    hue[0] += 6.0;
                }
            } else if (b == max) {
                hue[0] = 4.0 + (r - g) / delta;
            } else if (g == max) {
                hue[0] = 2.0 + (b - r) / delta;
            }
        }
        hue[0] *= 60.0;
        saturation[0] *= 100.0;
        lightness[0] *= 100.0;
    }

    /**
     * Takes hue in degrees and saturation and lightness in percent. q and p are the upper and
     * lower bounds of the channel ramp, and each channel uses the hue shifted by +1/3 (red), 0
     * (green) or −1/3 (blue). Example: hue 120, s 100, l 50 gives q=1, p=0, shifted hues 2/3, 1/3
     * and 0, so channels 0, 1, 0 and bytes (0,255,0).
     */
    public static void hslToRgb(double hue, double saturation, double lightness, byte[] red, byte[] green, byte[] blue) {
        final double h = hue / 360.0;
        final double s = saturation / 100.0;
        final double l = lightness / 100.0;
        double q;
        if (l < 0.5) {
            q = l * (1.0 + s);
        } else {
            q = l + s - l * s;
        }
        final double p = 2.0 * l - q;
        final double[] channels = {h + 0.3333333333333333, h, h - 0.3333333333333333};
        for (int i = 0; i < 3; ++i) {
            // Only one turn is added or removed, so this wrap brings a shifted hue into 0–1 only
            // when it lies within one turn of that range.
            if (channels[i] < 0.0) {
                channels[i] += 1.0;
            }
            if (channels[i] > 1.0) {
                channels[i] -= 1.0;
            }
            // Piecewise ramp over the shifted hue: rising from p to q below 1/6, flat at q up to
            // 1/2, falling back to p by 2/3 and flat at p after that.
            if (channels[i] < 0.16666666666666666) {
                channels[i] = p + (q - p) * 6.0 * channels[i];
            } else if (channels[i] >= 0.16666666666666666 && channels[i] < 0.5) {
                channels[i] = q;
            } else if (channels[i] >= 0.5 && channels[i] < 0.6666666666666666) {
                channels[i] = p + (q - p) * (0.6666666666666666 - channels[i]) * 6.0;
            } else {
                channels[i] = p;
            }
        }
        red[0] = TypeHelper.toByte(MathOps.roundHalfEven(channels[0] * 255.0));
        green[0] = TypeHelper.toByte(MathOps.roundHalfEven(channels[1] * 255.0));
        blue[0] = TypeHelper.toByte(MathOps.roundHalfEven(channels[2] * 255.0));
    }

    /**
     * Shifts each channel down and masks it to 8 bits; the top alpha byte is ignored.
     */
    public static void unpackRgb(int color, byte[] red, byte[] green, byte[] blue) {
        red[0] = (byte) (color >> 16 & 0xFF);
        green[0] = (byte) (color >> 8 & 0xFF);
        blue[0] = (byte) (color & 0xFF);
    }

    /**
     * Same layout as unpackRgb, with alpha taken from the top 8 bits.
     */
    public static void unpackArgb(int color, byte[] red, byte[] green, byte[] blue, byte[] alpha) {
        red[0] = (byte) (color >> 16 & 0xFF);
        green[0] = (byte) (color >> 8 & 0xFF);
        blue[0] = (byte) (color & 0xFF);
        alpha[0] = (byte) (color >> 24 & 0xFF);
    }

    /**
     * Same fractions as rgbToCmyk, rescaled to 0–100 percent, which is the scale cmykToRgb
     * expects.
     */
    public static void rgbToCmykPercent(byte red, byte green, byte blue, double[] cyan, double[] magenta, double[] yellow, double[] black) {
        rgbToCmyk(red, green, blue, cyan, magenta, yellow, black);
        black[0] *= 100.0;
        cyan[0] *= 100.0;
        magenta[0] *= 100.0;
        yellow[0] *= 100.0;
    }

    /**
     * The one-element arrays act as out parameters for rgbToCmyk; each 0–1 result is then scaled
     * by 255 and turned into a byte.
     */
    public static void rgbToCmykBytes(final byte red, final byte green, final byte blue, final byte[] cyanOut, final byte[] magentaOut, final byte[] yellowOut, final byte[] blackOut) {
        double cyan = 0.0;
        double magenta = 0.0;
        double yellow = 0.0;
        double black = 0.0;
        final double[] cyanRef = {cyan};
        final double[] magentaRef = {magenta};
        final double[] yellowRef = {yellow};
        final double[] blackRef = {black};
        rgbToCmyk(red, green, blue, cyanRef, magentaRef, yellowRef, blackRef);
        cyan = cyanRef[0];
        magenta = magentaRef[0];
        yellow = yellowRef[0];
        black = blackRef[0];
        cyanOut[0] = HandleConverter.toByte(cyan * 255.0);
        magentaOut[0] = HandleConverter.toByte(magenta * 255.0);
        yellowOut[0] = HandleConverter.toByte(yellow * 255.0);
        blackOut[0] = HandleConverter.toByte(black * 255.0);
    }

    /**
     * Splits the ARGB integer into bytes, converts through rgbToCmyk and keeps alpha unchanged as
     * the first of five bytes.
     */
    public static byte[] argbToCmykWithAlpha(final int color) {
        final byte alpha = (byte) (color >> 24 & 0xFF);
        final byte red = (byte) (color >> 16 & 0xFF);
        final byte green = (byte) (color >> 8 & 0xFF);
        final byte blue = (byte) (color & 0xFF);
        double cyan = 0.0;
        double magenta = 0.0;
        double yellow = 0.0;
        double black = 0.0;
        final double[] cyanRef = {cyan};
        final double[] magentaRef = {magenta};
        final double[] yellowRef = {yellow};
        final double[] blackRef = {black};
        rgbToCmyk(red, green, blue, cyanRef, magentaRef, yellowRef, blackRef);
        cyan = cyanRef[0];
        magenta = magentaRef[0];
        yellow = yellowRef[0];
        black = blackRef[0];
        final double scale = 255.0;
        // Inverted CMYK components, prefixed with the alpha byte
        return new byte[]{alpha, HandleConverter.toByte((1.0 - cyan) * scale), HandleConverter.toByte((1.0 - magenta) * scale),
                HandleConverter.toByte((1.0 - yellow) * scale), HandleConverter.toByte((1.0 - black) * scale)};
    }

    /**
     * Returns four bytes in C, M, Y, K order, each the rgbToCmyk fraction times 255; alpha is
     * dropped. Example: 0xFF0000 gives fractions 0, 1, 1, 0, scaled to 0, 255, 255, 0.
     */
    public static byte[] argbToCmyk(final int color) {
        final byte red = (byte) (color >> 16 & 0xFF);
        final byte green = (byte) (color >> 8 & 0xFF);
        final byte blue = (byte) (color & 0xFF);
        double cyan = 0.0;
        double magenta = 0.0;
        double yellow = 0.0;
        double black = 0.0;
        final double[] cyanRef = {cyan};
        final double[] magentaRef = {magenta};
        final double[] yellowRef = {yellow};
        final double[] blackRef = {black};
        rgbToCmyk(red, green, blue, cyanRef, magentaRef, yellowRef, blackRef);
        cyan = cyanRef[0];
        magenta = magentaRef[0];
        yellow = yellowRef[0];
        black = blackRef[0];
        return new byte[]{HandleConverter.toByte(cyan * 255.0), HandleConverter.toByte(magenta * 255.0),
                HandleConverter.toByte(yellow * 255.0), HandleConverter.toByte(black * 255.0)};
    }

    /**
     * Black is one minus the brightest channel; each other ink is what remains after black is
     * removed, normalised by 1−K, so all four results lie in 0–1 for byte input. Example:
     * (255,128,0) gives K=0, C=0, M≈0.498, Y=1.
     */
    public static void rgbToCmyk(byte red, byte green, byte blue, double[] cyan, double[] magenta, double[] yellow, double[] black) {
        final double r = (red & 0xFF) / 255.0;
        final double g = (green & 0xFF) / 255.0;
        final double b = (blue & 0xFF) / 255.0;
        black[0] = 1.0 - MathOps.max(b, MathOps.max(r, g));
        // For pure black, K within 1e-5 of 1 would make the divisor 1−K zero, so this branch
        // avoids it; here r, g and b are all near 0 and C, M and Y come out near 1.
        if (MathOps.abs(black[0] - 1.0) < 1.0E-5) {
            cyan[0] = 1.0 - r;
            magenta[0] = 1.0 - g;
            yellow[0] = 1.0 - b;
        } else {
            cyan[0] = (1.0 - r - black[0]) / (1.0 - black[0]);
            magenta[0] = (1.0 - g - black[0]) / (1.0 - black[0]);
            yellow[0] = (1.0 - b - black[0]) / (1.0 - black[0]);
        }
    }

    /**
     * Inputs are percentages 0–100; each channel is 255 × (1 − ink) × (1 − K). Example: C=0, M=50,
     * Y=100, K=0 gives 255, 127.5 and 0 before byte conversion.
     */
    public static void cmykToRgb(final double cyan, final double magenta, final double yellow, final double black, final byte[] red, final byte[] green, final byte[] blue) {
        final double c = cyan / 100.0;
        final double m = magenta / 100.0;
        final double y = yellow / 100.0;
        final double k = black / 100.0;
        red[0] = HandleConverter.toByte(255.0 * (1.0 - c) * (1.0 - k));
        green[0] = HandleConverter.toByte(255.0 * (1.0 - m) * (1.0 - k));
        blue[0] = HandleConverter.toByte(255.0 * (1.0 - y) * (1.0 - k));
    }

    /**
     * Same formula as cmykToRgb, but the inks arrive as unsigned 0–255 bytes, as rgbToCmykBytes
     * writes them, instead of percentages.
     */
    public static void cmykBytesToRgb(final byte cyan, final byte magenta, final byte yellow, final byte black, final byte[] red, final byte[] green, final byte[] blue) {
        final double c = (cyan & 0xFF) / 255.0;
        final double m = (magenta & 0xFF) / 255.0;
        final double y = (yellow & 0xFF) / 255.0;
        final double k = (black & 0xFF) / 255.0;
        red[0] = HandleConverter.toByte(255.0 * ((1.0 - c) * (1.0 - k)));
        green[0] = HandleConverter.toByte(255.0 * (1.0 - m) * (1.0 - k));
        blue[0] = HandleConverter.toByte(255.0 * ((1.0 - y) * (1.0 - k)));
    }

    /**
     * Packs with alpha 255, so the colour is fully opaque.
     */
    public static int packRgb(final byte red, final byte green, final byte blue) {
        return packArgb(red, green, blue, (byte) 255);
    }

    public static int packArgb(final byte red, final byte green, final byte blue, final byte alpha) {
        // Masking each byte before shifting stops sign extension: without it a byte such as -1
        // would set every higher bit and overwrite the channels above it.
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    /**
     * Hue is in degrees, saturation and value in percent. The integer sector picks which of v, p,
     * q and t feeds each channel, and fraction is the position inside that 60-degree sector.
     * Example: hue 90, s 100, v 100 gives sector 1, fraction 0.5, p=0 and q=t=0.5, so r=0.5, g=1,
     * b=0, scaled to about 127.5, 255 and 0.
     */
    public static void hsvToRgb(final double hue, final double saturation, final double value, final byte[] red, final byte[] green, final byte[] blue) {
        // The modulo maps 360 degrees back to sector 0; a sector outside 0–5 matches no case below
        // and leaves r, g and b at 0.
        final int sector = HandleConverter.toInt(MathOps.floor(hue / 60.0)) % 6;
        final double fraction = hue / 60.0 - MathOps.floor(hue / 60.0);
        final double v = value / 100.0;
        final double s = saturation / 100.0;
        final double p = v * (1.0 - s);
        final double q = v * (1.0 - fraction * s);
        final double t = v * (1.0 - (1.0 - fraction) * s);
        double r = 0.0;
        double g = 0.0;
        double b = 0.0;
        switch (sector) {
            case 0: {
                r = v;
                g = t;
                b = p;
                break;
            }
            case 1: {
                r = q;
                g = v;
                b = p;
                break;
            }
            case 2: {
                r = p;
                g = v;
                b = t;
                break;
            }
            case 3: {
                r = p;
                g = q;
                b = v;
                break;
            }
            case 4: {
                r = t;
                g = p;
                b = v;
                break;
            }
            case 5: {
                r = v;
                g = p;
                b = q;
                break;
            }
        }
        red[0] = HandleConverter.toByte(r * 255.0);
        green[0] = HandleConverter.toByte(g * 255.0);
        blue[0] = HandleConverter.toByte(b * 255.0);
    }

    /**
     * Value is the largest channel as a percentage and saturation is the spread over that maximum.
     * Minimum and maximum come from MathOps on the raw bytes, while every arithmetic step reads
     * the channels unsigned through & 0xFF.
     */
    public static void rgbToHsv(final byte red, final byte green, final byte blue, final double[] hue, final double[] saturation, final double[] value) {
        final byte min = MathOps.min(red, MathOps.min(green, blue));
        final byte max = MathOps.max(red, MathOps.max(green, blue));
        // delta is built from whole numbers, so the 1e-4 test below catches only a zero spread,
        // that is a grey pixel.
        final double delta = (max & 0xFF) - (min & 0xFF) + 0.0;
        hue[0] = 0.0;
        saturation[0] = 0.0;
        value[0] = (max & 0xFF) / 255.0 * 100.0;
        if (MathOps.abs(delta) < 1.0E-4) {
            hue[0] = 0.0;
            saturation[0] = 0.0;
        } else {
            saturation[0] = delta / (max & 0xFF) * 100.0;
            // Red is tested first, then green, then blue, so ties go to the earlier channel;
            // adding 6 keeps a red-sector hue non-negative before it is scaled to degrees.
            if (red == max) {
                hue[0] = ((green & 0xFF) - (blue & 0xFF)) / delta;
                if ((green & 0xFF) < (blue & 0xFF)) {
                    hue[0] += 6.0;
                }
            } else if (green == max) {
                hue[0] = 2.0 + ((blue & 0xFF) - (red & 0xFF)) / delta;
            } else if (blue == max) {
                hue[0] = 4.0 + ((red & 0xFF) - (green & 0xFF)) / delta;
            }
            hue[0] *= 60.0;
        }
    }

    /**
     * Unpacks the low 24 bits of an ARGB integer and ignores alpha.
     */
    public static void rgbToHsvFromArgb(final int color, final double[] hue, final double[] saturation, final double[] value) {
        final byte red = (byte) (color >> 16 & 0xFF);
        final byte green = (byte) (color >> 8 & 0xFF);
        final byte blue = (byte) (color & 0xFF);
        rgbToHsv(red, green, blue, hue, saturation, value);
    }

    public static void labToXyz(final double lightness, final double a, final double b, final double[] x, final double[] y, final double[] z) {
        labToXyzWithMatrix(lightness, a, b, x, y, z, 1);
    }

    /**
     * Inverse of xyzToLabWithMatrix: fy comes from L, and fx and fz add a/500 and subtract b/200.
     * Each ratio is the cube of its f when that cube exceeds 0.008856, otherwise the linear
     * segment (f − 16/116) / 7.787, and is then multiplied by the matching white point component.
     */
    public static void labToXyzWithMatrix(double lightness, final double a, final double b, final double[] x, final double[] y, final double[] z, final int tableIndex) {
        final double fy = (lightness + 16.0) / 116.0;
        final double fx = a / 500.0 + fy;
        final double fz = fy - b / 200.0;
        final double[] whitePoint = ReferenceWhiteTables.getWhitePoint(tableIndex);
        final double fxCubed = fx * fx * fx;
        final double fzCubed = fz * fz * fz;
        x[0] = whitePoint[0] * ((fxCubed > 0.008856) ? fxCubed : ((fx - 0.13793103448275862) / 7.787));
        // Y is tested on L instead of on fy cubed; the threshold equals 903.3 × 0.008856, the L
        // where the two segments meet. Example: L=50 gives (66/116)³ ≈ 0.184 of the white point's
        // Y.
        y[0] = whitePoint[1] * ((lightness > 7.9996247999999985) ? MathOps.pow((lightness + 16.0) / 116.0, 3.0) : (lightness / 903.3));
        z[0] = whitePoint[2] * ((fzCubed > 0.008856) ? fzCubed : ((fz - 0.13793103448275862) / 7.787));
    }

    public static void xyzToLab(double x, double y, double z, double[] lightness, double[] a, double[] b) {
        xyzToLabWithMatrix(x, y, z, lightness, a, b, 1);
    }

    /**
     * Divides each XYZ value by the matching white point component, passes the ratio through
     * labPivot, then forms L from fy and a and b from differences of the pivots. Example: XYZ
     * equal to the white point gives pivots of 1, so L=100 and a=b=0. The floor at 0 applies when
     * the Y ratio is negative.
     */
    public static void xyzToLabWithMatrix(final double x, final double y, final double z, final double[] lightness, final double[] a, final double[] b, final int tableIndex) {
        final double[] whitePoint = ReferenceWhiteTables.getWhitePoint(tableIndex);
        final double fx = labPivot(x / whitePoint[0]);
        final double fy = labPivot(y / whitePoint[1]);
        final double fz = labPivot(z / whitePoint[2]);
        lightness[0] = MathOps.max(0.0, 116.0 * fy - 16.0);
        a[0] = 500.0 * (fx - fy);
        b[0] = 200.0 * (fy - fz);
    }

    public static void labToRgb(final double x, final double y, final double z, final byte[] lightness, final byte[] a, final byte[] b) {
        labToRgbWithMatrix(x, y, z, lightness, a, b, 1);
    }

    /**
     * Takes XYZ values in x, y and z, converts them to Lab with xyzToLabWithMatrix and writes Lab
     * as bytes into the outputs named lightness, a and b: L is rescaled from 0–100 to 0–255, a and
     * b are offset by 128, and each is clamped to 0–255. Example: L=50, a=-20, b=10 becomes 127.5,
     * 108 and 138 before byte conversion.
     */
    public static void labToRgbWithMatrix(final double x, final double y, final double z, final byte[] lightness, final byte[] a, final byte[] b, final int tableIndex) {
        double labL = 0.0;
        double labA = 0.0;
        double labB = 0.0;
        final double[] labLRef = {labL};
        final double[] labARef = {labA};
        final double[] labBRef = {labB};
        xyzToLabWithMatrix(x, y, z, labLRef, labARef, labBRef, tableIndex);
        labL = labLRef[0];
        labA = labARef[0];
        labB = labBRef[0];
        lightness[0] = HandleConverter.toByte(MathOps.min(255.0, MathOps.max(0.0, labL / 100.0 * 255.0)));
        a[0] = HandleConverter.toByte(MathOps.min(255.0, MathOps.max(0.0, labA + 128.0)));
        b[0] = HandleConverter.toByte(MathOps.min(255.0, MathOps.max(0.0, labB + 128.0)));
    }

    /**
     * Picks how one sample becomes a byte: depth 32 reads a float sample through FloatPixelWriter
     * and gamma-encodes it, depth 16 folds a two-byte sample, and every other depth returns the
     * stored byte unchanged.
     */
    public static SampleReaders.ByteSampler createByteReader(final int bitDepth) {
        if (bitDepth == 32) {
            return new SampleReaders.ByteSampler() {
                @Override
                public byte readSample(byte[] data, int offset) {
                    return readGammaByte(data, offset);
                }
            };
        }
        if (bitDepth == 16) {
            return new SampleReaders.ByteSampler() {
                @Override
                public byte readSample(byte[] data, int offset) {
                    return read16BitAsByte(data, offset);
                }
            };
        }
        return new SampleReaders.ByteSampler() {
            @Override
            public byte readSample(byte[] data, int offset) {
                return readByte(data, offset);
            }
        };
    }

    /**
     * Depth 16 writes a two-byte sample; every other depth writes one clamped byte.
     */
    public static PsdLayerWriter.ChannelValueSink createSampleWriter(final int bitDepth) {
        if (bitDepth == 16) {
            return new PsdLayerWriter.ChannelValueSink() {
                @Override
                public void setChannelValue(final byte[] data, final double value, final int offset) {
                    ColorConverter2.write16BitSample(data, value, offset);
                }
            };
        }
        return new PsdLayerWriter.ChannelValueSink() {
            @Override
            public void setChannelValue(final byte[] data, final double value, final int offset) {
                ColorConverter2.writeByteSample(data, value, offset);
            }
        };
    }

    // sRGB companding: linear segment near black, power curve above it
    private static double srgbToLinear(final double value) {
        // Values at or below 0.04045 take the linear segment, and larger ones take the power curve
        // with exponent 2.4. Example: 0.5 maps to (0.555 / 1.055)^2.4 ≈ 0.214.
        if (value <= 0.04045) {
            return value / 12.9232102;
        }
        return MathOps.pow((value + 0.055) / 1.055, 2.4);
    }

    /**
     * Cube root above 0.008856, otherwise the linear form (903.3v + 16) / 116; at v=0 this gives
     * 16/116, so L in xyzToLabWithMatrix comes out as 0.
     */
    private static double labPivot(final double value) {
        if (value > 0.008856) {
            return MathOps.pow(value, 0.3333333333333333);
        }
        return (903.3 * value + 16.0) / 116.0;
    }

    private static byte readGammaByte(final byte[] data, final int offset) {
        // Raises the float sample to a fixed exponent below 1, which lifts mid-tones, then scales
        // by 255; a sample of 1.0 gives 255.
        return TypeHelper.toByte(255.0 * MathOps.pow(FloatPixelWriter.readSample(data, offset), 0.4547069271758437));
    }

    // 16-bit sample: whole part in the second byte, fraction in the first
    private static byte read16BitAsByte(final byte[] data, final int offset) {
        final byte low = data[offset];
        final byte high = data[offset + 1];
        // Rebuilds high + low/255, rounds it with roundHalfEven and clamps to 0–255. Example: high
        // 100 and low 200 give 100.78, which rounds to 101; high 255 with a large low would round
        // to 256 and is clamped to 255.
        return TypeHelper.toByte(MathOps.min(255.0, MathOps.max(0.0, MathOps.roundHalfEven((high & 0xFF) + (low & 0xFF) / 255.0))));
    }

    private static byte readByte(final byte[] data, final int offset) {
        return data[offset];
    }

    private static void write16BitSample(final byte[] data, final double value, final int offset) {
        // Clamps to 0–255 first so both bytes stay in range. The fraction (value mod 1) is scaled
        // by 255 into the first byte and the whole part goes into the second, the layout
        // read16BitAsByte reads back. Example: 100.5 puts 127.5, rounded by roundHalfEven, into
        // the first byte.
        final double clamped = (value < 0.0) ? 0.0 : Math.min(value, 255.0);
        final byte whole = TypeHelper.toByte(clamped);
        data[offset] = TypeHelper.toByte(MathOps.roundHalfEven(clamped % 1.0 * 255.0));
        data[offset + 1] = whole;
    }

    private static void writeByteSample(final byte[] data, final double value, final int offset) {
        // Negative values become 0 and values above 255 become 255 before byte conversion.
        data[offset] = TypeHelper.toByte((value < 0.0) ? 0.0 : Math.min(value, 255.0));
    }
}
