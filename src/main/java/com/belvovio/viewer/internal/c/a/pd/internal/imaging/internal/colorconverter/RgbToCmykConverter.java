/*
 * Converts RGB pixels into four CMYK bytes each. It uses an ICC transform when both profile
 * streams are given and a plain formula otherwise. The choice is fixed at construction: transform
 * stays null unless both streams are non-null, and convertBytes and packInts each branch on that
 * field to pick the transform helper or the naive helper. A profile stream that raises
 * ColorProfileException is replaced by the matching default profile from SystemDefaults, so the
 * constructor does not fail. Every path writes each channel as 255 × (1 − value), clamped to
 * 0–255, so channels are stored inverted and no ink gives 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorconverter;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.IccTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegColorTransform;
import com.belvovio.viewer.internal.imaging.internal.jpeg.ImageLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ColorProfileException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.InvalidLengthException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.convert.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Converts RGB pixels to CMYK.
 */
public class RgbToCmykConverter extends JpegColorTransform {
    /**
     * Null selects the naive formula; it is set once in the constructor and read by both
     * conversion entry points.
     */
    private final IccTransform transform;

    public RgbToCmykConverter(RawDataCallback inner, Stream2 sourceProfileStream,
                              Stream2 destProfileStream) {
        this.inner = inner;

        this.pixelFormat = PixelFormat2.getCmyk();

        this.transform = getIccTransformOrNull(sourceProfileStream, destProfileStream);
    }

    private IccTransform getIccTransformOrNull(Stream2 sourceProfileStream,
                                               Stream2 destProfileStream) {
        // A missing stream on either side turns off profile conversion entirely, even when the
        // other stream is present.
        if (sourceProfileStream == null || destProfileStream == null) {
            return null;
        }

        IccTransform transform = new IccTransform();

        // The source is added before the destination, and each try block falls back on its own, so
        // a bad source profile alone still keeps the given destination stream.
        try {
            transform.addProfileStream(sourceProfileStream);
        }
        catch (ColorProfileException e) {
            transform.addProfile(SystemDefaults
                    .defaultSourceProfile()
                    .getProfile());
        }

        try {
            transform.addProfileStream(destProfileStream);
        }
        catch (ColorProfileException e) {
            transform.addProfile(SystemDefaults
                    .defaultDestProfile()
                    .getProfile());
        }

        return transform;
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        if (transform != null) {
            convertBytesWithTransform(input, output, transform);
        }
        else {
            convertBytesNaive(input, output);
        }
    }

    @Override
    protected byte[] packInts(int[] colors) {
        if (transform != null) {
            return convertPixelsWithTransform(colors, transform);
        }
        else {
            return convertPixelsNaive(colors);
        }
    }

    private static void convertBytesWithTransform(byte[] input, byte[] output,
                                                  IccTransform transform) {
        if (input.length % 3 != 0 && output.length % 4 != 0) {
            throw new InvalidLengthException();
        }

        // Reads three bytes and writes four per pixel, so output must hold input.length / 3 × 4
        // bytes.
        int index = 0;
        // Scratch arrays are reused for every pixel; cmyk is read right after transformDouble and
        // before the next pixel overwrites it.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < input.length; i += 3) {
            // Each channel is scaled to 0.0–1.0 before the transform; e.g. 51 becomes 0.2.
            rgb[0] = (double) (input[i] & ImageLimits.byteMask) / ImageLimits.maxChannelValue;
            rgb[1] = (double) (input[i + 1] & ImageLimits.byteMask) / ImageLimits.maxChannelValue;
            rgb[2] = (double) (input[i + 2] & ImageLimits.byteMask) / ImageLimits.maxChannelValue;

            transform.transformDouble(rgb, cmyk);

            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            // Stored inverted and clamped: c = 0.25 gives 255 × 0.75 = 191.25 before
            // TypeHelper.toByte.
            output[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - c)));
            output[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - m)));
            output[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - y)));
            output[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - k)));
        }
    }

    private static byte[] convertPixelsWithTransform(int[] colors, IccTransform transform) {
        // Four bytes per pixel (componentCount), filled in C, M, Y, K order.
        byte[] buffer = new byte[colors.length * ImageLimits.componentCount];
        int index = 0;
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int pixel : colors) {
            // Red comes from bits 16–23, green from 8–15 and blue from 0–7; the masks below undo
            // the sign of the byte casts.
            byte r = (byte) ((pixel >> 0x10) & ImageLimits.byteMask);
            byte g = (byte) ((pixel >> 0x8) & ImageLimits.byteMask);
            byte b = (byte) (pixel & ImageLimits.byteMask);

            rgb[0] = (double) (r & ImageLimits.byteMask) / ImageLimits.maxChannelValue;
            rgb[1] = (double) (g & ImageLimits.byteMask) / ImageLimits.maxChannelValue;
            rgb[2] = (double) (b & ImageLimits.byteMask) / ImageLimits.maxChannelValue;

            transform.transformDouble(rgb, cmyk);

            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            buffer[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - c)));
            buffer[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - m)));
            buffer[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - y)));
            buffer[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - k)));
        }

        return buffer;
    }

    private static void convertBytesNaive(byte[] input, byte[] output) {
        int index = 0;

        // Uses the same 3-in, 4-out layout as the transform path, with K = 1 − max(R, G, B) and
        // each of C, M, Y = (1 − channel − K) / (1 − K).
        for (int i = 0; i < input.length; i += 3) {
            double r = (double) (input[i] & ImageLimits.byteMask) / ImageLimits.maxChannelValue;
            double g = (double) (input[i + 1] & ImageLimits.byteMask) / ImageLimits.maxChannelValue;
            double b = (double) (input[i + 2] & ImageLimits.byteMask) / ImageLimits.maxChannelValue;

            double k = 1 - MathHelper.max(b, MathHelper.max(r, g));
            double c, m, y;

            // For black, 1 − K is zero, so the division is skipped and C, M, Y are set to 0. Only
            // all-zero RGB falls within 0.001, because the smallest nonzero channel is 1/255. E.g.
            // RGB 0,0,0 writes 255, 255, 255, 0.
            if (MathHelper.abs(k - 1) < 0.001) {
                c = m = y = 0;
            }
            else {
                // E.g. pure red 255,0,0 gives K = 0, C = 0, M = 1, Y = 1, written as 255, 0, 0,
                // 255.
                c = (1 - r - k) / (1 - k);
                m = (1 - g - k) / (1 - k);
                y = (1 - b - k) / (1 - k);
            }

            output[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - c)));
            output[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - m)));
            output[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - y)));
            output[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - k)));
        }
    }

    /**
     * The same maths as convertBytesNaive, applied after unpacking each int into its three
     * channels.
     */
    private static byte[] convertPixelsNaive(int[] colors) {
        byte[] buffer = new byte[colors.length * ImageLimits.componentCount];
        int index = 0;

        for (int pixel : colors) {
            byte r = (byte) ((pixel >> 0x10) & ImageLimits.byteMask);
            byte g = (byte) ((pixel >> 0x8) & ImageLimits.byteMask);
            byte b = (byte) (pixel & ImageLimits.byteMask);

            double r2 = (double) (r & ImageLimits.byteMask) / ImageLimits.maxChannelValue;
            double g2 = (double) (g & ImageLimits.byteMask) / ImageLimits.maxChannelValue;
            double b2 = (double) (b & ImageLimits.byteMask) / ImageLimits.maxChannelValue;

            double k = 1 - MathHelper.max(b2, MathHelper.max(r2, g2));
            double c, m, y;

            if (MathHelper.abs(k - 1) < 0.001) {
                c = m = y = 0;
            }
            else {
                c = (1 - r2 - k) / (1 - k);
                m = (1 - g2 - k) / (1 - k);
                y = (1 - b2 - k) / (1 - k);
            }

            buffer[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - c)));
            buffer[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - m)));
            buffer[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - y)));
            buffer[index++] = TypeHelper.toByte(clampToByte(ImageLimits.maxChannelValue * (1 - k)));
        }

        return buffer;
    }

    /**
     * Pins a value into 0–255, e.g. -3.2 becomes 0 and 300 becomes 255; the result is still a
     * double.
     */
    private static double clampToByte(double value) {
        return value < 0 ? 0 : MathHelper.min(value, ImageLimits.maxChannelValue);
    }
}
