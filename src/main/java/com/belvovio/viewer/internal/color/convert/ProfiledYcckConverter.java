/*
 * Produces four bytes per pixel: inverted Y, Cb and Cr, then inverted K. A ColorTransform built
 * from the two profiles maps RGB to CMYK, and C, M and Y are turned back into RGB. That RGB is
 * converted to YCbCr with the usual coefficients, and Y, Cb, Cr and K are each stored as 255 minus
 * the value. Byte triples and packed ints follow the same steps.
 */
package com.belvovio.viewer.internal.color.convert;

import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.PixelSink;
import com.belvovio.viewer.internal.c.a.s.c.colortransform.ColorTransform;
import com.belvovio.viewer.internal.core.platform.shared.imaging.colorprofiles.ColorLengthException;
import com.belvovio.viewer.internal.core.platform.shared.imaging.colorprofiles.ProfileException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class ProfiledYcckConverter extends ColorConverter2 {
    private final ColorTransform transform;

    public ProfiledYcckConverter(PixelSink target, AsyncStream luminance, AsyncStream chrominance) {
        this.target = target;
        colorSpace = PixelFormat2.getYcck();

        // Unlike the CMYK converter, this one always builds the transform, so it has no formula
        // fallback.
        transform = new ColorTransform();

        try {
            // The profiles are loaded in this order; a ProfileException replaces the luminance
            // profile with the default one and the chrominance profile with the SWOP one.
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
        if (src.length % 3 != 0 && dst.length % 4 != 0)
            throw new ColorLengthException();

        int i = 0;
        int j = 0;

        double[] srcVals = new double[3];
        double[] dstVals = new double[4];

        while (i < src.length) {
            srcVals[0] = (src[i + 0] & 0xFF) / 255.0;
            srcVals[1] = (src[i + 1] & 0xFF) / 255.0;
            srcVals[2] = (src[i + 2] & 0xFF) / 255.0;

            transform.transform(srcVals, dstVals);

            // Transform outputs are taken as 0..1 and scaled to 0..255.
            double c = dstVals[0] * 255;
            double m = dstVals[1] * 255;
            double y = dstVals[2] * 255;
            double k = dstVals[3] * 255;

            // Clamped ink is inverted back to RGB; e.g. c = 0 gives r = 255.
            double r = 255 - clamp(c, 0, 255);
            double g = 255 - clamp(m, 0, 255);
            double b = 255 - clamp(y, 0, 255);

            double luma = 0.299 * r + 0.587 * g + 0.114 * b;
            // The 128 offsets centre the chroma; for any grey where r = g = b the coefficients
            // cancel and both chroma values come out at 128.
            double blueChroma = 128 - 0.16874 * r - 0.33126 * g + 0.5 * b;
            double redChroma = 128 + 0.5 * r - 0.41869 * g - 0.08131 * b;

            // Stored inverted; e.g. no ink (c = m = y = k = 0) gives luma 255 and chroma 128,
            // written as 0, 127, 127, 255.
            dst[j + 0] = TypeUtil.toByte(255 - clamp(luma, 0, 255), 14);
            dst[j + 1] = TypeUtil.toByte(255 - clamp(blueChroma, 0, 255), 14);
            dst[j + 2] = TypeUtil.toByte(255 - clamp(redChroma, 0, 255), 14);
            dst[j + 3] = TypeUtil.toByte(255 - clamp(k, 0, 255), 14);

            i += 3;
            j += 4;
        }
    }

    @Override
    protected byte[] convertInts(int[] ints) {
        // Four output bytes per input int.
        byte[] result = new byte[ints.length * 4];
        double[] dstVals = new double[4];

        int j = 0;

        for (int i = 0; i < ints.length; i++) {
            int value = ints[i];

            // Only the low 24 bits are read; the top byte of each int is ignored.
            double[] srcVals = new double[]{
                    ((byte) ((value >> 16) & 0xFF) & 0xFF) / 255.0,
                    ((byte) ((value >> 8) & 0xFF) & 0xFF) / 255.0,
                    ((byte) (value & 0xFF) & 0xFF) / 255.0
            };

            transform.transform(srcVals, dstVals);

            double c = dstVals[0] * 255;
            double m = dstVals[1] * 255;
            double y = dstVals[2] * 255;
            double k = dstVals[3] * 255;

            double r = 255 - clamp(c, 0, 255);
            double g = 255 - clamp(m, 0, 255);
            double b = 255 - clamp(y, 0, 255);

            double luma = 0.299 * r + 0.587 * g + 0.114 * b;
            double blueChroma = 128 - 0.16874 * r - 0.33126 * g + 0.5 * b;
            double redChroma = 128 + 0.5 * r - 0.41869 * g - 0.08131 * b;

            // Applies the same inversion as the byte path.
            result[j + 0] = TypeUtil.toByte(255 - clamp(luma, 0, 255), 14);
            result[j + 1] = TypeUtil.toByte(255 - clamp(blueChroma, 0, 255), 14);
            result[j + 2] = TypeUtil.toByte(255 - clamp(redChroma, 0, 255), 14);
            result[j + 3] = TypeUtil.toByte(255 - clamp(k, 0, 255), 14);

            j += 4;
        }

        return result;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
