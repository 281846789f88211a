/*
 * Converts rows of 3-byte RGB pixels, or packed int samples, into 4-byte CMYK output for the inner
 * sink. The constructor decides once whether a ColorTransform is built. convertRow and toBytes
 * both branch on that field: they use the profile path when a source and a target profile were
 * both given, and a fixed formula otherwise. Both paths store each ink as 255 * (1 - amount), so a
 * full ink writes 0 and no ink writes 255, and every channel is clamped to 0..255 before the byte
 * conversion.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.shaded.lib.ps.common.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.colortransform.ColorTransform;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.paint.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelConverter;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.types.TypeHelper;

/**
 * RGB to CMYK converter.
 */
public class RgbToCmykConverter extends PixelConverter {
    /**
     * Null when either profile was missing at construction; being final, it fixes the path every
     * later row and sample takes.
     */
    private final ColorTransform profileTransform;

    /**
     * Initializes a new instance of the RgbToCmykConverter class.
     *
     * @param inner         The inner sink.
     * @param sourceProfile The source profile.
     * @param targetProfile The target profile.
     */
    public RgbToCmykConverter(RawDataLoader inner, ImageSource sourceProfile, ImageSource targetProfile) {
        this.innerSink = inner;
        this.pixelFormat = PixelFormat2.getCmyk();

        ColorTransform colorTransform = null;
        // Both profiles must be present; with only one of them no transform is built and every
        // conversion uses the formula path.
        if (sourceProfile != null && targetProfile != null) {
            colorTransform = new ColorTransform();

            // A stream that fails to load is replaced by the built-in default profile of the same
            // color space, so the transform still receives a source profile followed by a target
            // profile.
            try {
                colorTransform.loadProfileFromStream(sourceProfile);
            } catch (DiagonalPaintContext ex) {
                // If the source profile cannot be read, fall back to the default source profile
                colorTransform.addProfile(ChartTypes.getRgbProfile().getProfileData());
            }

            try {
                colorTransform.loadProfileFromStream(targetProfile);
            } catch (DiagonalPaintContext ex) {
                // If the target profile cannot be read, fall back to the default target profile
                colorTransform.addProfile(ChartTypes.getCmykProfile().getProfileData());
            }
        }

        this.profileTransform = colorTransform;
    }

    /**
     * Override this method to do the actual conversion of the row data.
     *
     * @param row    Row data.
     * @param result Conversion result.
     */
    @Override
    protected void convertRow(byte[] row, byte[] result) {
        if (profileTransform != null) {
            applyProfile(row, result, profileTransform);
        } else {
            convertWithoutProfile(row, result);
        }
    }

    /**
     * Override this method if pixel would be resampled.
     *
     * @param samples Pixels samples.
     * @return Converted pixels.
     */
    @Override
    protected byte[] toBytes(int[] samples) {
        if (profileTransform != null) {
            return applyProfileToPixels(samples, profileTransform);
        } else {
            return convertPixelsWithoutProfile(samples);
        }
    }

    private void applyProfile(byte[] row, byte[] result, ColorTransform transform) {
        int outputIndex = 0;
        if (row.length % 3 != 0 && result.length % 4 != 0) {
            throw new CrossPaintContext();
        }
        // These buffers are reused for every pixel. Each 3-byte input pixel yields 4 output bytes,
        // so result must hold row.length / 3 * 4 bytes; for example, a 30-byte row of 10 pixels
        // needs 40.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        for (int pixelIndex = 0; pixelIndex < row.length; pixelIndex += 3) {
            // Channels are scaled to 0..1; & 0xff keeps a byte such as (byte) 0xC8 at 200 rather
            // than -56.
            rgb[0] = (row[pixelIndex] & 0xff) / 255.0;    // Red
            rgb[1] = (row[pixelIndex + 1] & 0xff) / 255.0; // Green
            rgb[2] = (row[pixelIndex + 2] & 0xff) / 255.0; // Blue
            transform.convertDoublePixels(rgb, cmyk);
            // Worked example: a cyan amount of 0.2 gives 255 * 0.8 = 204.0, while an amount above
            // 1.0 would go negative and is clamped to 0.
            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            // ColorTransform class returns colorants but not color channels
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - c), 0.0, 255.0)); // Cyan
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - m), 0.0, 255.0)); // Magenta
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - y), 0.0, 255.0)); // Yellow
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - k), 0.0, 255.0)); // Black
        }
    }

    private byte[] applyProfileToPixels(int[] samples, ColorTransform transform) {
        int outputIndex = 0;
        // Four bytes per sample; bits 24-31 of each int are never read, so anything stored there
        // is dropped.
        byte[] result = new byte[samples.length * 4];

        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int pixelIndex = 0; pixelIndex < samples.length; pixelIndex++) {
            int pixel = samples[pixelIndex];

            // Red comes from bits 16-23, green from 8-15 and blue from 0-7 of the packed sample.
            rgb[0] = ((byte) ((pixel >> 16) & 0xff) & 0xff) / 255.0;    // Red
            rgb[1] = ((byte) ((pixel >> 8) & 0xff) & 0xff) / 255.0;    // Green
            rgb[2] = ((byte) (pixel & 0xff) & 0xff) / 255.0;    // Blue

            transform.convertDoublePixels(rgb, cmyk);

            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            // ColorTransform class returns colorants but not color channels
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - c), 0.0, 255.0)); // Cyan
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - m), 0.0, 255.0)); // Magenta
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - y), 0.0, 255.0)); // Yellow
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - k), 0.0, 255.0)); // Black
        }

        return result;
    }

    private void convertWithoutProfile(byte[] row, byte[] result) {
        int outputIndex = 0;

        for (int pixelIndex = 0; pixelIndex < row.length; pixelIndex += 3) {
            double r = (row[pixelIndex] & 0xff) / 255.0;    // Red
            double g = (row[pixelIndex + 1] & 0xff) / 255.0; // Green
            double b = (row[pixelIndex + 2] & 0xff) / 255.0; // Blue

            // Black is 1 minus the brightest channel. For example, RGB (255, 128, 0) gives r=1.0,
            // g≈0.502, b=0, so k=0, c=0, m≈0.498 and y=1.0, written as 255, 128.0, 0, 255.
            double k = 1.0 - MathUtils.max(b, MathUtils.max(r, g));
            double c, m, y;
            // Guards the division by 1 - k. The test only passes when the brightest channel is
            // below 0.001, which among byte inputs happens only at 0 (1/255 ≈ 0.0039), so pure
            // black yields c=m=y=0 and bytes 255, 255, 255, 0.
            if (MathUtils.abs(k - 1.0) < 0.001) {
                c = m = y = 0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - c), 0.0, 255.0)); // Cyan
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - m), 0.0, 255.0)); // Magenta
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - y), 0.0, 255.0)); // Yellow
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - k), 0.0, 255.0)); // Black
        }
    }

    /**
     * Applies the same formula as convertWithoutProfile to packed samples and returns a new array
     * of samples.length * 4 bytes.
     */
    private byte[] convertPixelsWithoutProfile(int[] samples) {
        int outputIndex = 0;
        byte[] result = new byte[samples.length * 4];

        for (int pixelIndex = 0; pixelIndex < samples.length; pixelIndex++) {
            int pixel = samples[pixelIndex];

            double r = ((byte) ((pixel >> 16) & 0xff) & 0xff) / 255.0;    // Red
            double g = ((byte) ((pixel >> 8) & 0xff) & 0xff) / 255.0;    // Green
            double b = ((byte) (pixel & 0xff) & 0xff) / 255.0;    // Blue

            double k = 1.0 - MathUtils.max(b, MathUtils.max(r, g));
            double c, m, y;
            if (MathUtils.abs(k - 1.0) < 0.001) {
                c = m = y = 0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - c), 0.0, 255.0)); // Cyan
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - m), 0.0, 255.0)); // Magenta
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - y), 0.0, 255.0)); // Yellow
            result[outputIndex++] = TypeHelper.toByte(clamp(255.0 * (1.0 - k), 0.0, 255.0)); // Black
        }

        return result;
    }

    /**
     * Values below min return min; otherwise MathUtils.min caps the value at max.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : MathUtils.min(value, max);
    }
}
