/*
 * Converts between a color value and its color-space resource payload. decode reads a big-endian
 * 16-bit space code at offset 0 and passes the payload to the reader for that space. The reader
 * scales the 16-bit words from offset 2 onward into that space's range, converts them to RGB, and
 * the code and color are wrapped in a ColorResource. encodeColorSpace goes the other way: it
 * converts the color into the chosen space and writes 16-bit words into an 8-byte array from
 * offset 0, with no space code in front. Each space's read and write helpers use matching scales.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.ColorResource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.colorspace.ColorSpaceType;
import com.belvovio.viewer.internal.core.imaging.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.core.imaging.ps.system.EnumNames;

/**
 * Color space resource loader.
 */
public class ColorSpaceResourceLoader implements ImageDecoderFactory {
    /**
     * Constant key 1010, distinct from the values the other loaders shown return.
     */
    @Override
    public final int getChannelCount() {
        return 1010;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        // Read as unsigned, so the code ranges from 0 to 65535. The readers index from offset 2
        // without a length check, so the payload needs 10 bytes for CMYK, 8 for RGB, HSB and Lab,
        // and 4 for grayscale.
        int colorSpaceType = Integer.valueOf(BigEndianBytes.readUnsignedShort(data, 0));

        Color2 color;

        switch (colorSpaceType) {
            case ColorSpaceType.RGB:
                color = readRgb(data);
                break;

            case ColorSpaceType.HSB:
                color = readHsb(data);
                break;

            case ColorSpaceType.LAB:
                color = readLab(data);
                break;

            case ColorSpaceType.CMYK:
                color = readCmyk(data);
                break;

            case ColorSpaceType.GRAY_SCALE:
                color = readGrayScale(data);
                break;

            // Codes 3 to 6 and any code above 8 end here, and the message includes the code's name
            // as EnumNames gives it.
            default:
                throw new ArgumentOutOfRangeException("colorSpace", StringFormatter.concat(
                        new String[]{
                                "The color space type is not supported. Actual value is ",
                                EnumNames.toString(ColorSpaceType.class, colorSpaceType)}));
        }

        ColorResource resource = new ColorResource();
        resource.setColorSpace(colorSpaceType);
        resource.setColor(color);
        return resource;
    }

    public static byte[] encodeColorSpace(int colorSpace, Color2 value) {
        // Eight bytes fit the widest case, the four words of CMYK. RGB, HSB and Lab fill six bytes
        // and grayscale fills two, so the rest stay zero.
        byte[] encodedValue = new byte[8];

        switch (colorSpace) {
            case ColorSpaceType.RGB:
                writeRgb(encodedValue, value);
                break;

            case ColorSpaceType.HSB:
                writeHsb(encodedValue, value);
                break;

            case ColorSpaceType.LAB:
                writeLab(encodedValue, value);
                break;

            case ColorSpaceType.CMYK:
                writeCmyk(encodedValue, value);
                break;

            case ColorSpaceType.GRAY_SCALE:
                writeGrayScale(encodedValue, value);
                break;

            default:
                throw new ArgumentOutOfRangeException("colorSpace", StringFormatter.concat(
                        new String[]{
                                "The color space type is not supported. Actual value is ",
                                EnumNames.toString(ColorSpaceType.class, colorSpace)}));
        }

        return encodedValue;
    }

    // GET COLOR METHODS

    private static Color2 readRgb(byte[] data) {
        // Each word maps linearly to 0 to 255, so 65535 gives 255.0 and 32768 gives 127.5 after
        // rounding to two digits.
        double r = readScaledValue(data, 2, 255.0);
        double g = readScaledValue(data, 4, 255.0);
        double b = readScaledValue(data, 6, 255.0);

        return Color2.fromRgb(TypeHelper.toInt(r), TypeHelper.toInt(g), TypeHelper.toInt(b));
    }

    private static Color2 readHsb(byte[] data) {
        // Hue is scaled to 0 to 360 degrees, and saturation and brightness to 0 to 100. The
        // one-element byte arrays are output slots that hsvToRgb fills, and their starting zeros
        // only create the slots.
        double h = readScaledValue(data, 2, 360.0);
        double s = readScaledValue(data, 4, 100.0);
        double v = readScaledValue(data, 6, 100.0);
        int r = 0;
        int g = 0;
        int b = 0;
        byte[] s1 = {(byte) r};
        byte[] s2 = {(byte) g};
        byte[] s3 = {(byte) b};
        ColorConverter2.hsvToRgb(h, s, v, s1, s2, s3);
        return Color2.fromRgbBytes(s1[0], s2[0], s3[0]);
    }

    private static Color2 readCmyk(byte[] data) {
        // Each word is stored inverted as 100 minus the scaled value, so a stored 65535 gives 0
        // percent and a stored 0 gives 100 percent. Only this space reads a fourth word, at offset
        // 8.
        double c = 100.0 - readScaledValue(data, 2, 100.0);
        double m = 100.0 - readScaledValue(data, 4, 100.0);
        double y = 100.0 - readScaledValue(data, 6, 100.0);
        double k = 100.0 - readScaledValue(data, 8, 100.0);
        int r = 0;
        int g = 0;
        int b = 0;
        byte[] s1 = {(byte) r};
        byte[] s2 = {(byte) g};
        byte[] s3 = {(byte) b};
        ColorConverter2.cmykToRgb(c, m, y, k, s1, s2, s3);
        return Color2.fromRgbBytes(s1[0], s2[0], s3[0]);
    }

    private static Color2 readLab(byte[] data) {
        // Lab words are signed and hold hundredths, so 5000 reads as L 50.0 and -1200 as -12.0.
        // The color then goes from Lab to XYZ to RGB, and each step fills one-element output
        // arrays.
        double l = (double) BigEndianBytes.readShort(data, 2) / 100.0;
        double a = (double) BigEndianBytes.readShort(data, 4) / 100.0;
        double b = (double) BigEndianBytes.readShort(data, 6) / 100.0;

        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        double[] xout = {x};
        double[] yout = {y};
        double[] zout = {z};
        ColorConverter2.labToXyz(l, a, b, xout, yout, zout);
        x = xout[0];
        y = yout[0];
        z = zout[0];

        int r = 0;
        int g = 0;
        int bb = 0;
        byte[] r1 = {(byte) r};
        byte[] g1 = {(byte) g};
        byte[] b1 = {(byte) bb};
        ColorConverter2.xyzToRgb(x, y, z, r1, g1, b1);

        return Color2.fromRgbBytes(r1[0], g1[0], b1[0]);
    }

    private static Color2 readGrayScale(byte[] data) {
        // readScaledValue with range 65535 returns the raw word rounded to two digits. Dividing by
        // 10000 and multiplying by 255 maps 10000 to 255 and 5000 to 127.5, and all three channels
        // get the same level.
        double val = (readScaledValue(data, 2, 65535.0) / 10000.0) * 255;
        return Color2.fromRgb(TypeHelper.toInt(val), TypeHelper.toInt(val), TypeHelper.toInt(val));
    }

    // WRITE COLOR METHODS

    private static void writeRgb(byte[] encodedValue, Color2 value) {
        // Masking with 255 treats each channel as unsigned before 0 to 255 is scaled up to 0 to
        // 65535, so 128 becomes 32896.0 and 255 becomes 65535.0. The words go to offsets 0, 2 and
        // 4.
        double r = ((double) (value.getR() & 255) / 255) * 65535.0;
        double g = ((double) (value.getG() & 255) / 255) * 65535.0;
        double b = ((double) (value.getB() & 255) / 255) * 65535.0;

        BigEndianBytes.writeShort(TypeHelper.toShort(r), encodedValue, 0);
        BigEndianBytes.writeShort(TypeHelper.toShort(g), encodedValue, 2);
        BigEndianBytes.writeShort(TypeHelper.toShort(b), encodedValue, 4);
    }

    /**
     * Hue, saturation and brightness come back through one-element arrays. They are rounded to
     * whole degrees and percents and then scaled to 16 bits, so a hue of 180 becomes 32767.5
     * before the short conversion.
     */
    private static void writeHsb(byte[] encodedValue, Color2 value) {
        double h = 0.0;
        double s = 0.0;
        double v = 0.0;

        double[] hout = {h};
        double[] sout = {s};
        double[] vout = {v};
        ColorConverter2.rgbIntToHsv(value.toArgb(), hout, sout, vout);
        h = hout[0];
        s = sout[0];
        v = vout[0];

        h = MathUtils.round(h);
        s = MathUtils.round(s);
        v = MathUtils.round(v);

        h = (h / 360.0) * 65535.0;
        s = (s / 100.0) * 65535.0;
        v = (v / 100.0) * 65535.0;

        BigEndianBytes.writeShort(TypeHelper.toShort(h), encodedValue, 0);
        BigEndianBytes.writeShort(TypeHelper.toShort(s), encodedValue, 2);
        BigEndianBytes.writeShort(TypeHelper.toShort(v), encodedValue, 4);
    }

    private static void writeCmyk(byte[] encodedValue, Color2 value) {
        double c = 0.0;
        double m = 0.0;
        double y = 0.0;
        double k = 0.0;

        double[] cout = {c};
        double[] mout = {m};
        double[] yout = {y};
        double[] kout = {k};
        ColorConverter2.rgbToCmyk(value.getR(), value.getG(), value.getB(), cout, mout, yout, kout);
        c = cout[0];
        m = mout[0];
        y = yout[0];
        k = kout[0];

        // Each ink from rgbToCmyk is used as 1.0 minus the ink, which matches the inverted storage
        // that readCmyk undoes; an ink of 0.25 is written as 49151.25 before conversion.
        c = (1.0 - c) * 65535.0;
        m = (1.0 - m) * 65535.0;
        y = (1.0 - y) * 65535.0;
        k = (1.0 - k) * 65535.0;

        BigEndianBytes.writeShort(TypeHelper.toShort(c), encodedValue, 0);
        BigEndianBytes.writeShort(TypeHelper.toShort(m), encodedValue, 2);
        BigEndianBytes.writeShort(TypeHelper.toShort(y), encodedValue, 4);
        BigEndianBytes.writeShort(TypeHelper.toShort(k), encodedValue, 6);
    }

    private static void writeLab(byte[] encodedValue, Color2 value) {
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        double[] xout = {x};
        double[] yout = {y};
        double[] zout = {z};
        ColorConverter2.rgbToXyz(value.getR() & 255, value.getG() & 255, value.getB() & 255, xout, yout, zout);
        x = xout[0];
        y = yout[0];
        z = zout[0];

        double l = 0.0;
        double a = 0.0;
        double b = 0.0;
        double[] lout = {l};
        double[] aout = {a};
        double[] bout = {b};
        ColorConverter2.xyzToLab(x, y, z, lout, aout, bout);
        l = lout[0];
        a = aout[0];
        b = bout[0];

        // Rounding to whole units and then multiplying by 100 matches the division by 100 in
        // readLab, so L 53.24 is written as 5300 and the fractional part is lost.
        l = MathUtils.round(l) * 100;
        a = MathUtils.round(a) * 100;
        b = MathUtils.round(b) * 100;

        BigEndianBytes.writeShort(TypeHelper.toShort(l), encodedValue, 0);
        BigEndianBytes.writeShort(TypeHelper.toShort(a), encodedValue, 2);
        BigEndianBytes.writeShort(TypeHelper.toShort(b), encodedValue, 4);
    }

    private static void writeGrayScale(byte[] encodedValue, Color2 value) {
        // The three luminance weights sum to 1. The result is scaled so that white, with 255 on
        // every channel, becomes 10000 and a gray of 128 becomes about 5019.6; only the first word
        // is written.
        double grayLevel = (0.2126 * (value.getR() & 255) +
                0.7152 * (value.getG() & 255) + 0.0722 * (value.getB() & 255));
        grayLevel = (grayLevel / 255.0) * 10000;
        BigEndianBytes.writeShort(TypeHelper.toShort(grayLevel), encodedValue, 0);
    }

    private static double readScaledValue(byte[] data, int pos, double maxRange) {
        // Reads the unsigned 16-bit word at pos, maps 0 to 65535 linearly onto 0 to maxRange and
        // rounds to two decimal digits, so 65535 with maxRange 100 gives 100.0.
        return MathUtils.roundToDigits(((double) (BigEndianBytes.readUnsignedShort(data, pos) & 65535) / 65535) * maxRange, 2);
    }
}
