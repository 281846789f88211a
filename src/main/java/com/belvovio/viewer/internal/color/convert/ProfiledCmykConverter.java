/*
 * Converts RGB pixels to four bytes in C, M, Y, K order, each stored as 255 minus the ink amount.
 * When both profile streams are given, it runs the pixels through a ColorTransform; otherwise it
 * uses the formula K = 1 − max(R,G,B). Byte triples and packed ints follow the same per-pixel
 * steps and differ only in how R, G and B are read.
 */
package com.belvovio.viewer.internal.color.convert;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.PixelSink;
import com.belvovio.viewer.internal.c.a.s.c.colortransform.ColorTransform;
import com.belvovio.viewer.internal.core.platform.shared.imaging.colorprofiles.ColorLengthException;
import com.belvovio.viewer.internal.core.platform.shared.imaging.colorprofiles.ProfileException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class ProfiledCmykConverter extends ColorConverter2 {
    /**
     * Null when either stream was missing; every convert call checks it to choose between the
     * profile path and the formula path.
     */
    private ColorTransform transform;

    public ProfiledCmykConverter(PixelSink target, AsyncStream luminance, AsyncStream chrominance) {
        this.target = target;
        colorSpace = PixelFormat2.getCmyk();

        // Without both streams no transform is built, and every conversion falls back to the
        // formula.
        if (luminance == null || chrominance == null)
            return;

        transform = new ColorTransform();

        try {
            // The luminance profile is loaded first and the chrominance profile second; a
            // ProfileException on either one loads the built-in default or the SWOP profile in its
            // place.
            transform.loadProfile(luminance);
        } catch (ProfileException ex) {
            transform.loadProfile(IccProfiles.getDefaultProfile().getStream());
        }

        try {
            transform.loadProfile(chrominance);
        } catch (ProfileException ex) {
            transform.loadProfile(IccProfiles.getSwopProfile().getStream());
        }
    }

    @Override
    protected void convertBytes(byte[] src, byte[] dst) {
        if (transform != null)
            convertBytesWithTransform(src, dst, transform);
        else
            convertBytesWithoutProfile(src, dst);
    }

    @Override
    protected byte[] convertInts(int[] ints) {
        if (transform != null)
            return convertIntsWithTransform(ints, transform);

        return convertIntsWithoutProfile(ints);
    }

    private void convertBytesWithTransform(byte[] src, byte[] dst, ColorTransform colorTransform) {
        if (src.length % 3 != 0 && dst.length % 4 != 0)
            throw new ColorLengthException();

        int i = 0;
        int j = 0;

        double[] srcVals = new double[3];
        double[] dstVals = new double[4];

        while (i < src.length) {
            // Each channel is scaled to 0..1 before the transform; e.g. 51 becomes 0.2.
            srcVals[0] = (src[i + 0] & 0xFF) / 255.0;
            srcVals[1] = (src[i + 1] & 0xFF) / 255.0;
            srcVals[2] = (src[i + 2] & 0xFF) / 255.0;

            // The transform writes four values into dstVals, and the same array is reused for
            // every pixel.
            colorTransform.transform(srcVals, dstVals);


            double c = dstVals[0];
            double m = dstVals[1];
            double y = dstVals[2];
            double k = dstVals[3];

            // Each ink value v is stored as 255·(1 − v), clamped; e.g. v = 0.25 gives 191.25
            // before toByte, and any v above 1 gives 0.
            dst[j++] = TypeUtil.toByte(clamp(255 * (1 - c), 0.0, 255.0), 14);
            dst[j++] = TypeUtil.toByte(clamp(255 * (1 - m), 0.0, 255.0), 14);
            dst[j++] = TypeUtil.toByte(clamp(255 * (1 - y), 0.0, 255.0), 14);
            dst[j++] = TypeUtil.toByte(clamp(255 * (1 - k), 0.0, 255.0), 14);

            i += 3;
        }
    }

    private byte[] convertIntsWithTransform(int[] ints, ColorTransform colorTransform) {
        // Four output bytes per input int, in C, M, Y, K order.
        byte[] res = new byte[ints.length * 4];

        int i = 0;
        double[] srcVals = new double[3];
        double[] dstVals = new double[4];

        for (int pixel : ints) {
            // Only the low 24 bits are read as R, G and B; the top byte is dropped.
            srcVals[0] = ((byte) ((pixel >> 16) & 0xFF) & 0xFF) / 255.0;
            srcVals[1] = ((byte) ((pixel >> 8) & 0xFF) & 0xFF) / 255.0;
            srcVals[2] = ((byte) (pixel & 0xFF) & 0xFF) / 255.0;

            colorTransform.transform(srcVals, dstVals);

            double c = dstVals[0];
            double m = dstVals[1];
            double y = dstVals[2];
            double k = dstVals[3];

            res[i++] = TypeUtil.toByte(clamp(255 * (1 - c), 0.0, 255.0), 14);
            res[i++] = TypeUtil.toByte(clamp(255 * (1 - m), 0.0, 255.0), 14);
            res[i++] = TypeUtil.toByte(clamp(255 * (1 - y), 0.0, 255.0), 14);
            res[i++] = TypeUtil.toByte(clamp(255 * (1 - k), 0.0, 255.0), 14);
        }

        return res;
    }

    private void convertBytesWithoutProfile(byte[] src, byte[] dst) {
        int j = 0;

        for (int i = 0; i < src.length; i += 3) {
            double r = (src[i + 0] & 0xFF) / 255.0;
            double g = (src[i + 1] & 0xFF) / 255.0;
            double b = (src[i + 2] & 0xFF) / 255.0;

            // K measures how far the brightest channel falls short of full; e.g. (255,128,0) gives
            // K = 0, C = 0, M ≈ 0.498, Y = 1, stored as 255, about 128, 0, 255.
            double keyPlate = 1 - MathUtils.maxDouble(b, MathUtils.maxDouble(r, g));
            double cyanPlate = 0;
            double magentaPlate = 0;
            double yellowPlate = 0;

            // Pure black: no colored ink, avoids dividing by zero.
            if (MathUtils.absDouble(keyPlate - 1) < 0.001){
               cyanPlate = 0;
               magentaPlate = 0;
               yellowPlate = 0;
            }else {
                // Dividing by 1 − K spreads the remaining colour over C, M and Y; e.g.
                // (128,128,128) has K ≈ 0.498 and C = M = Y = 0.
                cyanPlate = (1 - r - keyPlate) / (1 - keyPlate);
                magentaPlate = (1 - g - keyPlate) / (1 - keyPlate);
                yellowPlate = (1 - b - keyPlate) / (1 - keyPlate);
            }

            // Stored inverted, so white gives 255 in all four bytes and black gives 255, 255, 255,
            // 0.
            dst[j++] = TypeUtil.toByte(clamp(255 * (1 - cyanPlate), 0.0, 255.0), 14);
            dst[j++] = TypeUtil.toByte(clamp(255 * (1 - magentaPlate), 0.0, 255.0), 14);
            dst[j++] = TypeUtil.toByte(clamp(255 * (1 - yellowPlate), 0.0, 255.0), 14);
            dst[j++] = TypeUtil.toByte(clamp(255 * (1 - keyPlate), 0.0, 255.0), 14);
        }
    }

    private byte[] convertIntsWithoutProfile(int[] ints) {
        byte[] res = new byte[ints.length * 4];
        int j = 0;

        for (int pixel : ints) {
            // Uses the same formula as the byte path; the top byte of the int is ignored.
            double r = ((byte) ((pixel >> 16) & 0xFF) & 0xFF) / 255.0;
            double g = ((byte) ((pixel >> 8) & 0xFF) & 0xFF) / 255.0;
            double b = ((byte) (pixel & 0xFF) & 0xFF) / 255.0;

            double cyanPlate;
            double magentaPlate;
            double yellowPlate;

            double keyPlate = 1 - MathUtils.maxDouble(b, MathUtils.maxDouble(r, g));

            // Uses the same near-black cut-off as the byte path: a K within 0.001 of 1 leaves C, M
            // and Y at zero.
            if (MathUtils.absDouble(keyPlate - 1) < 0.001){
                cyanPlate = 0;
                magentaPlate = 0;
                yellowPlate = 0;
            }else {
                cyanPlate = (1 - r - keyPlate) / (1 - keyPlate);
                magentaPlate = (1 - g - keyPlate) / (1 - keyPlate);
                yellowPlate = (1 - b - keyPlate) / (1 - keyPlate);
            }

            res[j++] = TypeUtil.toByte(clamp(255 * (1 - cyanPlate), 0.0, 255.0), 14);
            res[j++] = TypeUtil.toByte(clamp(255 * (1 - magentaPlate), 0.0, 255.0), 14);
            res[j++] = TypeUtil.toByte(clamp(255 * (1 - yellowPlate), 0.0, 255.0), 14);
            res[j++] = TypeUtil.toByte(clamp(255 * (1 - keyPlate), 0.0, 255.0), 14);
        }

        return res;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
