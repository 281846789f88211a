/*
 * Converts colors between packed RGB and CMYK held as one int with cyan in bits 24-31 down to
 * black in bits 0-7, or as four bytes in C, M, Y, K order. The plain methods use integer
 * arithmetic with black taken from the brightest channel. The ICC methods build an IccTransform
 * from a source and a destination profile stream and pass each color through it as components
 * scaled to 0..1. A profile is either a caller's InputStream or a system default from
 * SystemDefaults. The getters and fromComponents pack and unpack the CMYK int that every other
 * method produces or consumes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.IccTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

import java.io.InputStream;

/**
 * Converts between RGB colors and CMYK values packed as C, M, Y, K bytes from high to low.
 */
public final class ColorConverter4 {

    private ColorConverter4() {
    }

    /**
     * The mask after the shift drops the sign bits that >> copies in, so a cyan of 128 or more
     * still comes back as 128..255.
     */
    public static int getC(int cmyk) {
        return (cmyk >> 24 & 0xFF);
    }

    public static int getM(int cmyk) {
        return (cmyk >> 16 & 0xFF);
    }

    public static int getY(int cmyk) {
        return (cmyk >> 8 & 0xFF);
    }

    public static int getK(int cmyk) {
        return (cmyk & 0xFF);
    }

    /**
     * Each component is checked before packing, so getC through getK read it back unchanged; for
     * example (1, 2, 3, 4) packs to 0x01020304.
     */
    public static int fromComponents(int c, int m, int y, int k) {
        checkComponent(c, "cyan");
        checkComponent(m, "magenta");
        checkComponent(y, "yellow");
        checkComponent(k, "black");
        return c << 24 | m << 16 | y << 8 | k;
    }

    private static void checkComponent(int value, String name) {
        // value & 255 equals value only for 0..255: 256 masks to 0 and -1 masks to 255, so both
        // throw.
        if ((value & (255)) != value) {
            throw new ArgumentOutOfRangeException(name);
        }
    }

    public static int[] toCmyk(int[] rgb) {
        int[] cmyk = new int[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            int b = (rgb[i] & 0xff);
            int g = (rgb[i] >> 8 & 0xff);
            int r = (rgb[i] >> 16 & 0xff);
            // k is 255 minus the largest of r, g and b, so pure white gives k = 0 and pure black
            // gives k = 255.
            int k = MathUtils.min(MathUtils.min(255 - b, 255 - g), 255 - r);
            // k of 255 happens only when r, g and b are all zero; the branch skips the division by
            // k1 = 0 and leaves C, M and Y at zero.
            if (k < 255) {
                int k1 = (255 - k);
                // k1 equals the largest channel, so each ink is 255 * (max - channel) / max,
                // truncated; for 0xFF8000 (r=255, g=128, b=0) k=0, C=0, M=127, Y=255, giving
                // 0x007FFF00.
                int b1 = (255 * (k1 - b)) / k1;
                int g1 = (255 * (k1 - g)) / k1;
                int r1 = (255 * (k1 - r)) / k1;
                // Cyan is derived from red and goes into the high byte; the input's alpha byte is
                // never read.
                cmyk[i] = (r1 << 24) | (g1 << 16) | (b1 << 8) | k;
            } else {
                cmyk[i] = k;
            }
        }
        return cmyk;
    }

    /**
     * Converts rgb[offset] up to offset + count, clamped to the array end, into four bytes per
     * pixel; offset 2 and count 10 on a length-5 array yield 12 bytes.
     */
    public static byte[] toCmykBytes(int[] rgb, int offset, int count) {
        int end = MathUtils.min(offset + count, rgb.length);
        byte[] cmyk = new byte[(end - offset) * 4];
        int i = 0;
        for (int j = offset; j < end; j++) {
            int b = (rgb[j] & 0xff);
            int g = (rgb[j] >> 8 & 0xff);
            int r = (rgb[j] >> 16 & 0xff);
            int k = MathUtils.min(MathUtils.min(255 - b, 255 - g), 255 - r);
            if (k < 255) {
                int k1 = (255 - k);
                int b1 = (255 * (k1 - b)) / k1;
                int g1 = (255 * (k1 - g)) / k1;
                int r1 = (255 * (k1 - r)) / k1;
                // The byte casts keep the low 8 bits, so inks above 127 read back negative unless
                // the reader masks them with 0xff.
                cmyk[i++] = (byte) r1;
                cmyk[i++] = (byte) g1;
                cmyk[i++] = (byte) b1;
                cmyk[i++] = (byte) k;
            } else {
                cmyk[i++] = 0;
                cmyk[i++] = 0;
                cmyk[i++] = 0;
                cmyk[i++] = (byte) k;
            }
        }
        return cmyk;
    }

    /**
     * Applies the same formula as the array overload to a single packed RGB value.
     */
    public static int toCmyk(int rgb) {
        int b = (rgb & 0xff);
        int g = (rgb >> 8 & 0xff);
        int r = (rgb >> 16 & 0xff);
        int k = MathUtils.min(MathUtils.min(255 - b, 255 - g), 255 - r);
        if (k < 255) {
            int k1 = (255 - k);
            int b1 = (255 * (k1 - b)) / k1;
            int g1 = (255 * (k1 - g)) / k1;
            int r1 = (255 * (k1 - r)) / k1;
            return (r1 << 24) | (g1 << 16) | (b1 << 8) | k;
        }
        return k;
    }

    public static int toCmyk(Color2 rgb) {
        return toCmyk(rgb.toArgb());
    }

    /**
     * Each element is read through toArgb, so a null element throws before any conversion.
     */
    public static int[] toCmyk(Color2[] rgb) {
        int[] cmyk = new int[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            int argb = rgb[i].toArgb();
            int b = (argb & 0xff);
            int g = (argb >> 8 & 0xff);
            int r = (argb >> 16 & 0xff);
            int k = MathUtils.min(MathUtils.min(255 - b, 255 - g), 255 - r);
            if (k < 255) {
                int k1 = (255 - k);
                int b1 = (255 * (k1 - b)) / k1;
                int g1 = (255 * (k1 - g)) / k1;
                int r1 = (255 * (k1 - r)) / k1;
                cmyk[i] = (r1 << 24) | (g1 << 16) | (b1 << 8) | k;
            } else {
                cmyk[i] = k;
            }
        }
        return cmyk;
    }

    /**
     * Inverts toCmyk as channel = (255 - ink) * (255 - k) / 255; 0x007FFF00 gives red 255, green
     * 128 and blue 0, which is 0xFFFF8000.
     */
    public static Color2[] toArgb(int[] cmyk) {
        Color2[] rgb = new Color2[cmyk.length];
        for (int i = 0; i < cmyk.length; i++) {
            int c = cmyk[i] >> 24 & 0xff;
            int m = cmyk[i] >> 16 & 0xff;
            int y = cmyk[i] >> 8 & 0xff;
            int k = cmyk[i] & 0xff;
            // Despite the local names, the value computed from cyan is shifted into bits 16-23
            // (red) and the one from yellow into the low byte (blue), matching toCmyk, which
            // derives cyan from red.
            int b = (255 - c) * (255 - k) / 255;
            int g = (255 - m) * (255 - k) / 255;
            int r = (255 - y) * (255 - k) / 255;
            // Alpha is set to 0xFF for every color, because CMYK carries no alpha.
            rgb[i] = Color2.fromArgb(0xFF000000 | b << 16 | g << 8 | r);
        }
        return rgb;
    }

    public static Color2 toArgb(int cmyk) {
        int c = cmyk >> 24 & 0xff;
        int m = cmyk >> 16 & 0xff;
        int y = cmyk >> 8 & 0xff;
        int k = cmyk & 0xff;
        int b = (255 - c) * (255 - k) / 255;
        int g = (255 - m) * (255 - k) / 255;
        int r = (255 - y) * (255 - k) / 255;
        return Color2.fromArgb(0xFF000000 | b << 16 | g << 8 | r);
    }

    /**
     * Uses the same arithmetic as toArgb but returns raw ARGB ints without creating Color2
     * objects.
     */
    public static int[] toArgb32(int[] cmyk) {
        int[] rgb = new int[cmyk.length];
        for (int i = 0; i < cmyk.length; i++) {
            int c = cmyk[i] >> 24 & 0xff;
            int m = cmyk[i] >> 16 & 0xff;
            int y = cmyk[i] >> 8 & 0xff;
            int k = cmyk[i] & 0xff;
            int b = (255 - c) * (255 - k) / 255;
            int g = (255 - m) * (255 - k) / 255;
            int r = (255 - y)  * (255 - k) / 255;
            rgb[i] = 0xFF000000 | b << 16 | g << 8 | r;
        }
        return rgb;
    }

    /**
     * Uses the default CMYK profile as the source and the default RGB profile as the destination.
     */
    public static Color2[] toArgbIcc(int[] cmyk) {
        return toArgbIccArray(cmyk, SystemDefaults.getCmykProfile().getStream(), SystemDefaults.getRgbProfile().getStream());
    }

    public static Color2[] toArgbIcc(int[] cmyk, InputStream from, InputStream to) {
        return toArgbIccArray(cmyk, Stream2.fromJava(from), Stream2.fromJava(to));
    }

    static Color2[] toArgbIccArray(int[] cmyk, Stream2 from, Stream2 to) {
        // One transform and two work arrays serve every element, whereas each single-value call
        // builds its own transform.
        IccTransform transform = new IccTransform(from, to);
        final double[] srcVector = new double[3];
        double[] data = new double[4];
        Color2[] rgb = new Color2[cmyk.length];
        for (int i = 0; i < cmyk.length; i++) {
            int c = cmyk[i];
            // Each byte is scaled to 0..1 and fed in C, M, Y, K order.
            data[0] = ((c >> 24 & 0xff)) / 255.0;
            data[1] = ((c >> 16 & 0xff)) / 255.0;
            data[2] = ((c >> 8 & 0xff)) / 255.0;
            data[3] = ((c & 0xff)) / 255.0;
            transform.transformDouble(data, srcVector);
            // The result is scaled back by 255 and rounded to a byte; & 0xff turns the signed byte
            // into 0..255, because a value over 127 would otherwise set all the upper bits when
            // shifted.
            int r = TypeHelper.roundToByte(srcVector[0] * 255.0) & 0xff;
            int g = TypeHelper.roundToByte(srcVector[1] * 255.0) & 0xff;
            int b = TypeHelper.roundToByte(srcVector[2] * 255.0) & 0xff;
            rgb[i] = Color2.fromArgb(0xFF000000 | r << 16 | g << 8 | b);
        }
        return rgb;
    }

    public static Color2 toArgbIcc(int cmyk) {
        return toArgbIccValue(cmyk, SystemDefaults.getCmykProfile().getStream(), SystemDefaults.getRgbProfile().getStream());
    }

    /**
     * from is the CMYK source profile and to is the RGB destination profile.
     */
    public static Color2 toArgbIcc(int cmyk, InputStream from, InputStream to) {
        return toArgbIccValue(cmyk, Stream2.fromJava(from), Stream2.fromJava(to));
    }

    static Color2 toArgbIccValue(int cmyk, Stream2 from, Stream2 to) {
        IccTransform transform = new IccTransform(from, to);
        double[] dstVector = new double[3];
        double[] data = new double[4];
        data[0] = ((cmyk >> 24 & 0xff)) / 255.0;
        data[1] = ((cmyk >> 16 & 0xff)) / 255.0;
        data[2] = ((cmyk >> 8 & 0xff)) / 255.0;
        data[3] = ((cmyk & 0xff)) / 255.0;
        transform.transformDouble(data, dstVector);
        int r = TypeHelper.roundToByte(dstVector[0] * 255.0) & 0xff;
        int g = TypeHelper.roundToByte(dstVector[1] * 255.0) & 0xff;
        int b = TypeHelper.roundToByte(dstVector[2] * 255.0) & 0xff;
        return Color2.fromArgb(0xFF000000 | r << 16 | g << 8 | b);
    }

    /**
     * Here from must be the RGB source profile and to the CMYK destination, the reverse of
     * toArgbIcc.
     */
    public static int[] toCmykIcc(Color2[] rgb, InputStream from, InputStream to) {
        return toCmykIccArray(rgb, Stream2.fromJava(from), Stream2.fromJava(to));
    }

    static int[] toCmykIccArray(Color2[] rgb, Stream2 from, Stream2 to) {
        IccTransform transform = new IccTransform(from, to);
        double[] srcVector = new double[3];
        double[] dstVector = new double[4];
        int[] cmyk = new int[rgb.length];
        for (int i = 0; i < rgb.length; i++) {
            int argb = rgb[i].toArgb();
            // Only red, green and blue are fed to the transform; alpha is dropped.
            srcVector[0] = ((argb >> 16 & 0xff)) / 255.0;
            srcVector[1] = ((argb >> 8 & 0xff)) / 255.0;
            srcVector[2] = ((argb & 0xff)) / 255.0;
            transform.transformDouble(srcVector, dstVector);
            int c = TypeHelper.roundToByte(dstVector[0] * 255.0) & 0xff;
            int m = TypeHelper.roundToByte(dstVector[1] * 255.0) & 0xff;
            int y = TypeHelper.roundToByte(dstVector[2] * 255.0) & 0xff;
            int k = TypeHelper.roundToByte(dstVector[3] * 255.0) & 0xff;
            cmyk[i] = c << 24 | m << 16 | y << 8 | k;
        }
        return cmyk;
    }

    public static byte[] toCmykIccBytes(int[] rgb, int offset, int count, InputStream from, InputStream to) {
        return toCmykIccBytesRange(rgb, offset, count, Stream2.fromJava(from), Stream2.fromJava(to));
    }

    /**
     * Clamps the range as toCmykBytes does and stores the rounded bytes unmasked, since the output
     * is a byte array.
     */
    public static byte[] toCmykIccBytesRange(int[] rgb, int offset, int count, Stream2 from, Stream2 to) {
        IccTransform transform = new IccTransform(from, to);
        double[] srcVector = new double[3];
        double[] dstVector = new double[4];
        int end = MathUtils.min(offset + count, rgb.length);
        byte[] cmyk = new byte[(end - offset) * 4];
        int j = 0;
        for (int i = offset; i < end; i++) {
            srcVector[0] = ((rgb[i] >> 16 & 0xff)) / 255.0;
            srcVector[1] = ((rgb[i] >> 8 & 0xff)) / 255.0;
            srcVector[2] = ((rgb[i] & 0xff)) / 255.0;
            transform.transformDouble(srcVector, dstVector);
            cmyk[j++] = TypeHelper.roundToByte(dstVector[0] * 255.0);
            cmyk[j++] = TypeHelper.roundToByte(dstVector[1] * 255.0);
            cmyk[j++] = TypeHelper.roundToByte(dstVector[2] * 255.0);
            cmyk[j++] = TypeHelper.roundToByte(dstVector[3] * 255.0);
        }
        return cmyk;
    }

    public static int[] toCmykIcc(Color2[] rgb) {
        // The defaults are passed RGB first, then CMYK, the reverse of toArgbIcc.
        return toCmykIccArray(rgb, SystemDefaults.getRgbProfile().getStream(), SystemDefaults.getCmykProfile().getStream());
    }

    public static int toCmykIcc(Color2 rgb) {
        return toCmykIccValue(rgb, SystemDefaults.getRgbProfile().getStream(), SystemDefaults.getCmykProfile().getStream());
    }

    public static int toCmykIcc(Color2 rgb, InputStream from, InputStream to) {
        return toCmykIccValue(rgb, Stream2.fromJava(from), Stream2.fromJava(to));
    }

    /**
     * Converts a single color as toCmykIccArray does, packing cyan into the high byte like
     * fromComponents.
     */
    static int toCmykIccValue(Color2 rgb, Stream2 from, Stream2 to) {
        IccTransform transform = new IccTransform(from, to);
        double[] srcVector = new double[3];
        double[] dstVector = new double[4];
        int argb = rgb.toArgb();
        srcVector[0] = ((argb >> 16 & 0xff)) / 255.0;
        srcVector[1] = ((argb >> 8 & 0xff)) / 255.0;
        srcVector[2] = ((argb & 0xff)) / 255.0;
        transform.transformDouble(srcVector, dstVector);
        int c = TypeHelper.roundToByte(dstVector[0] * 255.0) & 0xff;
        int m = TypeHelper.roundToByte(dstVector[1] * 255.0) & 0xff;
        int y = TypeHelper.roundToByte(dstVector[2] * 255.0) & 0xff;
        int k = TypeHelper.roundToByte(dstVector[3] * 255.0) & 0xff;
        return c << 24 | m << 16 | y << 8 | k;
    }
}
