/*
 * Converts rows of RGB pixels into four-byte CMYK samples for a JPEG encoder, using either an ICC
 * profile transform or a fixed arithmetic formula. The constructor decides once which path an
 * instance takes. When both profile streams are given it builds a ColorTransform; otherwise the
 * field stays null. Both row hooks branch on that field: convertLine handles packed 3-byte rows
 * and packRow handles int pixels. Every path stores each channel as 255 times one minus its ink
 * amount, clamped to 0..255.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.ColorTransform;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.ColorTransformException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class IccColorTransform extends JpegEncoder {

    /**
     * Null when either profile stream was missing, and that null is what sends both row hooks to
     * the formula path.
     */
    private final ColorTransform transform;

    public IccColorTransform(RawDataProcessor saver, Stream2 source, Stream2 target) {
        this.delegate = saver;
        pixelFormat = PixelFormat2.getCmyk();

        ColorTransform colorTransform = null;
        // With only one of the two streams present, no transform is built at all.
        if (source != null && target != null) {
            colorTransform = new ColorTransform();
            try {
                // Profiles are added source first, then target, and the fallback branches keep
                // that same order.
                colorTransform.addProfile(source);
            } catch (InvalidHeaderException ignored) {
                // A source profile with an unreadable header is replaced by the bundled sRGB
                // profile, so the encode continues with default colors. Other exceptions from
                // addProfile are not caught here.
                colorTransform.addProfile(IccProfiles.loadSrgbProfile().getProfile());
            }

            try {
                colorTransform.addProfile(target);
            } catch (InvalidHeaderException ignored) {
                // Likewise, a target profile with a bad header falls back to the bundled SWOP
                // profile.
                colorTransform.addProfile(IccProfiles.loadSwopProfile().getProfile());
            }
        }
        transform = colorTransform;
    }

    @Override
    protected void convertLine(byte[] input, byte[] output) {
        if (transform != null) {
            transformBytes(input, output, this.transform);
        } else {
            rgbToCmykBytes(input, output);
        }
    }

    @Override
    protected byte[] packRow(int[] pixels) {
        if (transform != null) {
            return transformInts(pixels, this.transform);
        } else {
            return rgbToCmykInts(pixels);
        }
    }

    private static void transformBytes(byte[] input, byte[] output, ColorTransform transform) {

        if (input.length % 3 != 0 && output.length % 4 != 0) {
            throw new ColorTransformException();
        }

        // idx advances four per pixel while i advances three, so output must hold input.length / 3
        // * 4 bytes.
        int idx = 0;
        double[] inArray = new double[3];
        double[] outArray = new double[4];

        for (int i = 0; i < input.length; i += 3) {

            // Channels are read unsigned and scaled to 0..1; for example, byte 0x80 gives 128/255,
            // about 0.502.
            inArray[0] = (input[i] & 0xff) / 255.0;
            inArray[1] = (input[i + 1] & 0xff) / 255.0;
            inArray[2] = (input[i + 2] & 0xff) / 255.0;

            // The two small buffers are reused for every pixel, and all four output slots are read
            // back afterwards.
            transform.transform(inArray, outArray);

            double c = outArray[0];
            double m = outArray[1];
            double y = outArray[2];
            double k = outArray[3];

            // Stored inverted, so zero ink becomes 255 and full ink becomes 0; clamp absorbs
            // transform results that fall outside 0..1.
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - c)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - m)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - y)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - k)));
        }
    }

    private static byte[] transformInts(int[] input, ColorTransform transform) {
        int idx = 0;
        // Four output bytes for each int pixel.
        byte[] output = new byte[input.length * 4];

        double[] inArray = new double[3];
        double[] outArray = new double[4];
        for (int pixel : input) {
            // The byte cast and second mask leave the 0..255 value unchanged; bits 24 to 31 are
            // ignored.
            inArray[0] = ((byte) ((pixel >> 16) & 0xFF) & 0xFF) / 255.0;
            inArray[1] = ((byte) ((pixel >> 8) & 0xFF) & 0xFF) / 255.0;
            inArray[2] = ((byte) ((pixel) & 0xFF) & 0xFF) / 255.0;

            transform.transform(inArray, outArray);

            double c = outArray[0];
            double m = outArray[1];
            double y = outArray[2];
            double k = outArray[3];

            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - c)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - m)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - y)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - k)));
        }

        return output;
    }

    private static void rgbToCmykBytes(byte[] input, byte[] output) {
        int idx = 0;

        for (int i = 0; i < input.length; i += 3) {
            double r = (input[i] & 0xff) / 255.0;
            double g = (input[i + 1] & 0xff) / 255.0;
            double b = (input[i + 2] & 0xff) / 255.0;

            // k is one minus the brightest channel, so any channel at full 255 gives k = 0.
            double k = 1 - MathHelper.Max(b, MathHelper.Max(r, g));

            double c;
            double m;
            double y;

            // With 8-bit input only pure black reaches this branch, because the smallest nonzero
            // channel, 1/255, already puts k about 0.004 away from 1. The branch avoids dividing
            // by 1 - k = 0, and black is then written as 255, 255, 255, 0.
            if (MathHelper.Abs((k - 1.0)) < 0.001) {
                c = 0;
                m = 0;
                y = 0;
            } else {
                // Worked example: RGB (255, 128, 0) gives k = 0, c = 0, m ≈ 0.498 and y = 1, which
                // are stored as 255, 128, 0, 255.
                c = (1 - r - k) / (1 - k);
                m = (1 - g - k) / (1 - k);
                y = (1 - b - k) / (1 - k);
            }

            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - c)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - m)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - y)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - k)));
        }
    }

    private static byte[] rgbToCmykInts(int[] input) {
        int idx = 0;
        byte[] output = new byte[input.length * 4];
        for (int pixel : input) {
            // Same formula as rgbToCmykBytes, applied to the low three bytes of each int pixel.
            double r = ((byte) ((pixel >> 16) & 0xFF) & 0xFF) / 255.0;
            double g = ((byte) ((pixel >> 8) & 0xFF) & 0xFF) / 255.0;
            double b = ((byte) ((pixel) & 0xFF) & 0xFF) / 255.0;

            double k = 1 - MathHelper.Max(b, MathHelper.Max(r, g));

            double c;
            double m;
            double y;

            if (MathHelper.Abs((k - 1.0)) < 0.001) {
                c = 0;
                m = 0;
                y = 0;
            } else {
                c = (1 - r - k) / (1 - k);
                m = (1 - g - k) / (1 - k);
                y = (1 - b - k) / (1 - k);
            }

            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - c)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - m)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - y)));
            output[idx++] = TypeHelper.toByte(clamp(255 * (1 - k)));
        }

        return output;
    }

    /**
     * Bounds a scaled channel to 0..255 before the byte conversion; for example, -3.2 becomes 0
     * and 260 becomes 255.
     */
    private static double clamp(double value) {
        return value < 0 ? 0 : MathHelper.Min(value, 255.0);
    }
}
