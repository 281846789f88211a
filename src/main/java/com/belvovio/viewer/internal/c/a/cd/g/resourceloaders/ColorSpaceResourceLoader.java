/*
 * Converts a color space resource between raw bytes and a Color2. createDecoder reads a 16-bit
 * type word at offset 0 and dispatches to a decode helper, which reads channel words from offset 2
 * and converts them to RGB. It then wraps the color and the type in a MatrixProperty.
 * encodeColorSpace goes the other way, turning an RGB color into channel words written from offset
 * 0 of an 8-byte buffer. readScaledValue serves the decoders by turning each unsigned word into a
 * rounded channel value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.resourceloaders;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.colorspace.ColorSpaceType;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecoderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.psd.records.MatrixProperty;
import com.belvovio.viewer.internal.delegates.EnumUtil;

/**
 * Color space resource loader.
 */
public class ColorSpaceResourceLoader implements DecoderFactory {
    public final int getResourceId() {
        return 1010;
    }

    @Override
    public final ResourceBlock2 createDecoder(byte[] dataBytes) {
        // The mask keeps the type in 0..65535; the handled values 0, 1, 2, 7 and 8 match the codes
        // registered in ColorSpaceType.
        int type = (int) (ByteConverter2.toUInt16(dataBytes, 0) & 0xFFFF);
        Color2 color = new Color2();

        switch (type) {
            case 0: // RGB
                decodeRgb(dataBytes).copyTo(color);
                break;

            case 1: // HSB
                decodeHsb(dataBytes).copyTo(color);
                break;

            case 2: // CMYK
                decodeCmyk(dataBytes).copyTo(color);
                break;

            case 7: // Lab
                decodeLab(dataBytes).copyTo(color);
                break;

            case 8: // GrayScale
                decodeGrayScale(dataBytes).copyTo(color);
                break;

            // Types 3 to 6 and anything above 8 reach this branch; the message formats the code
            // through EnumUtil with the ColorSpaceType registration.
            default:
                throw new ArgumentOutOfRangeException2("colorSpace", Strings
                        .concat(new String[]{"The color space type is not supported. Actual value is ", EnumUtil.toString(ColorSpaceType.class, type)}));
        }

        // The original type is kept as the level next to the RGB color, so a caller can tell which
        // space the color was decoded from.
        MatrixProperty matrixProperty = new MatrixProperty();
        matrixProperty.setLevel(type);
        matrixProperty.setMatrix(color.copy());
        return matrixProperty;
    }

    /**
     * The type only selects the encoder and is not written into the buffer; every encoder writes
     * its channel words starting at offset 0.
     */
    public static byte[] encodeColorSpace(int type, Color2 color) {
        // Java zero-fills new arrays, so any word an encoder skips stays zero. RGB, HSB and Lab
        // fill 6 bytes, grayscale only the first 2, and CMYK all 8.
        byte[] data = new byte[8];

        switch (type) {
            case 0: // RGB
                encodeRgb(data, color.copy());
                break;

            case 1: // HSB
                encodeHsb(data, color.copy());
                break;

            case 2: // CMYK
                encodeCmyk(data, color.copy());
                break;

            case 7: // Lab
                encodeLab(data, color.copy());
                break;

            case 8: // GrayScale
                encodeGrayScale(data, color.copy());
                break;

            default:
                throw new ArgumentOutOfRangeException2("colorSpace", Strings
                        .concat(new String[]{"The color space type is not supported. Actual value is ", EnumUtil.toString(ColorSpaceType.class, type)}));
        }

        return data;
    }

    /**
     * Each channel word is scaled to 0..255 before toByte, so a stored 65535 gives 255 and 32768
     * gives about 127.5.
     */
    private static Color2 decodeRgb(byte[] buffer) {
        double red = readScaledValue(buffer, 2, 255);
        double green = readScaledValue(buffer, 4, 255);
        double blue = readScaledValue(buffer, 6, 255);
        return Color2.fromRgb(TypeHelper.toByte(red), TypeHelper.toByte(green), TypeHelper.toByte(blue)).copy();
    }

    /**
     * Hue is scaled to 0..360 and saturation and brightness to 0..100. The one-element arrays
     * carry the RGB bytes back out of hsbToRgb.
     */
    private static Color2 decodeHsb(byte[] buffer) {
        double hue = readScaledValue(buffer, 2, 360);
        double sat = readScaledValue(buffer, 4, 100);
        double bri = readScaledValue(buffer, 6, 100);

        int r = 0, g = 0, b = 0;
        byte[] tempR = {(byte) r};
        byte[] tempG = {(byte) g};
        byte[] tempB = {(byte) b};
        ColorConverter2.hsbToRgb(hue, sat, bri, tempR, tempG, tempB);
        // Masking with 0xFF turns the signed bytes written by the converter back into 0..255.
        r = tempR[0] & 0xFF;
        g = tempG[0] & 0xFF;
        b = tempB[0] & 0xFF;

        return Color2.fromRgb(r, g, b).copy();
    }

    private static Color2 decodeCmyk(byte[] buffer) {
        // Stored words are complemented, so a word of 65535 reads as 100 and becomes 0 percent,
        // while 0 becomes 100 percent. The fourth channel sits at offset 8, so this path reads 10
        // bytes.
        double cyan = 100 - readScaledValue(buffer, 2, 100);
        double magenta = 100 - readScaledValue(buffer, 4, 100);
        double yellow = 100 - readScaledValue(buffer, 6, 100);
        double black = 100 - readScaledValue(buffer, 8, 100);

        int r = 0, g = 0, b = 0;
        byte[] tempR = {(byte) r};
        byte[] tempG = {(byte) g};
        byte[] tempB = {(byte) b};
        ColorConverter2.cmykToRgb(cyan, magenta, yellow, black, tempR, tempG, tempB);
        r = tempR[0] & 0xFF;
        g = tempG[0] & 0xFF;
        b = tempB[0] & 0xFF;

        return Color2.fromRgb(r, g, b).copy();
    }

    private static Color2 decodeLab(byte[] buffer) {
        // Lab channels are signed 16-bit words in hundredths: 5000 gives L = 50.0 and -1200 gives
        // -12.0. The color then goes from Lab to XYZ to RGB.
        double lScale = ByteConverter2.toInt16(buffer, 2) / 100d;
        double aScale = ByteConverter2.toInt16(buffer, 4) / 100d;
        double bScale = ByteConverter2.toInt16(buffer, 6) / 100d;

        double x = 0, y = 0, z = 0;
        double[] tempX = {x};
        double[] tempY = {y};
        double[] tempZ = {z};
        ColorConverter2.labToXyz(lScale, aScale, bScale, tempX, tempY, tempZ);
        x = tempX[0];
        y = tempY[0];
        z = tempZ[0];

        int r = 0, g = 0, b = 0;
        byte[] tempR = {(byte) r};
        byte[] tempG = {(byte) g};
        byte[] tempB = {(byte) b};
        ColorConverter2.xyzToRgb(x, y, z, tempR, tempG, tempB);
        r = tempR[0] & 0xFF;
        g = tempG[0] & 0xFF;
        b = tempB[0] & 0xFF;

        return Color2.fromRgb(r, g, b).copy();
    }

    private static Color2 decodeGrayScale(byte[] buffer) {
        // With factor 65535, readScaledValue gives back the raw word, which is then read on a
        // 0..10000 scale: 5000 gives 0.5 * 255 = 127.5.
        double gray = readScaledValue(buffer, 2, 65535) / 10000 * 255;
        return Color2.fromRgb(TypeHelper.toByte(gray), TypeHelper.toByte(gray), TypeHelper.toByte(gray)).copy();
    }

    private static void encodeRgb(byte[] buffer, Color2 color) {
        // 65535 / 255 is 257, so each byte maps to a whole word: 128 becomes 32896 and 255 becomes
        // 65535.
        double red = (color.getR() & 0xFF) / 255d * 65535d;
        double green = (color.getG() & 0xFF) / 255d * 65535d;
        double blue = (color.getB() & 0xFF) / 255d * 65535d;

        ByteConverter2.writeUInt16(TypeHelper.toUInt16(red), buffer, 0);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(green), buffer, 2);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(blue), buffer, 4);
    }

    private static void encodeHsb(byte[] buffer, Color2 color) {
        double hue = 0, sat = 0, bri = 0;
        double[] tempHue = {hue};
        double[] tempSat = {sat};
        double[] tempBri = {bri};
        ColorConverter2.argbToHsb(color.toArgb(), tempHue, tempSat, tempBri);
        hue = tempHue[0];
        sat = tempSat[0];
        bri = tempBri[0];

        // Values are rounded before scaling, so a rounded hue of 180 becomes 180 / 360 * 65535 =
        // 32767.5 ahead of toUInt16.
        hue = MathOps.roundHalfEven(hue);
        sat = MathOps.roundHalfEven(sat);
        bri = MathOps.roundHalfEven(bri);

        hue = hue / 360d * 65535d;
        sat = sat / 100d * 65535d;
        bri = bri / 100d * 65535d;

        ByteConverter2.writeUInt16(TypeHelper.toUInt16(hue), buffer, 0);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(sat), buffer, 2);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(bri), buffer, 4);
    }

    private static void encodeCmyk(byte[] buffer, Color2 color) {
        double cyan = 0, magenta = 0, yellow = 0, keyBlack = 0;
        double[] tempC = {cyan};
        double[] tempM = {magenta};
        double[] tempY = {yellow};
        double[] tempK = {keyBlack};
        ColorConverter2.rgbToCmyk(color.getR(), color.getG(), color.getB(), tempC, tempM, tempY, tempK);
        cyan = tempC[0];
        magenta = tempM[0];
        yellow = tempY[0];
        keyBlack = tempK[0];

        // Each fraction is stored as its complement, matching decodeCmyk: a cyan of 0.25 becomes
        // 0.75 * 65535 = 49151.25 before toUInt16.
        cyan = (1 - cyan) * 65535d;
        magenta = (1 - magenta) * 65535d;
        yellow = (1 - yellow) * 65535d;
        keyBlack = (1 - keyBlack) * 65535d;

        ByteConverter2.writeUInt16(TypeHelper.toUInt16(cyan), buffer, 0);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(magenta), buffer, 2);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(yellow), buffer, 4);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(keyBlack), buffer, 6);
    }

    private static void encodeLab(byte[] buffer, Color2 color) {
        double x = 0, y = 0, z = 0;
        double[] tempX = {x};
        double[] tempY = {y};
        double[] tempZ = {z};
        ColorConverter2.rgbToXyz(color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF, tempX, tempY, tempZ);
        x = tempX[0];
        y = tempY[0];
        z = tempZ[0];

        double al = 0, aa = 0, ab = 0;
        double[] tempAl = {al};
        double[] tempAa = {aa};
        double[] tempAb = {ab};
        ColorConverter2.xyzToLab(x, y, z, tempAl, tempAa, tempAb);
        al = tempAl[0];
        aa = tempAa[0];
        ab = tempAb[0];

        // Rounded Lab values are scaled to hundredths, mirroring the division by 100 in decodeLab,
        // so a rounded L of 53 is stored as 5300.
        al = MathOps.roundHalfEven(al) * 100.0;
        aa = MathOps.roundHalfEven(aa) * 100.0;
        ab = MathOps.roundHalfEven(ab) * 100.0;

        ByteConverter2.writeUInt16(TypeHelper.toUInt16(al), buffer, 0);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(aa), buffer, 2);
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(ab), buffer, 4);
    }

    private static void encodeGrayScale(byte[] buffer, Color2 color) {
        // The luma weights sum to 1, so white gives 10000 and black gives 0. This is the same
        // 0..10000 scale that decodeGrayScale expects.
        double gray = (0.2126 * (color.getR() & 0xFF) + 0.7152 * (color.getG() & 0xFF) + 0.0722 * (color.getB() & 0xFF)) / 255 * 10000;
        ByteConverter2.writeUInt16(TypeHelper.toUInt16(gray), buffer, 0);
    }

    private static double readScaledValue(byte[] buffer, int startIndex, double factor) {
        int value = (int) (ByteConverter2.toUInt16(buffer, startIndex) & 0xFFFF);
        // The word is scaled to 0..factor and then rounded to two places, so 65535 with factor 100
        // gives 100.
        return MathOps.round(value / 65535d * factor, 2);
    }
}
