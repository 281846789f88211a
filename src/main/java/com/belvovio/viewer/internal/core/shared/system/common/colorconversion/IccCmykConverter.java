/*
 * Converts ARGB pixels into four YCCK bytes each. Every pixel goes through an ICC ColorTransform
 * to CMYK. The C, M and Y parts are then inverted back into RGB-style values and encoded as YCbCr,
 * while K is kept. Unlike the plain CMYK converter, the transform is built in every case, so there
 * is no formula fallback.
 */
package com.belvovio.viewer.internal.core.shared.system.common.colorconversion;

import com.belvovio.viewer.internal.c.a.s.c.colortransform.ColorTransform;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.jpeg8.Predictor;
import com.belvovio.viewer.internal.core.shared.system.common.errors.ProfileException;
import com.belvovio.viewer.internal.core.shared.system.common.imaging.PixelSink;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class IccCmykConverter extends Predictor {

    private final ColorTransform transform;

    public IccCmykConverter(PixelSink sink, AsyncStream input,
                            AsyncStream output) {
        this.target = sink;
        this.parameters = PixelFormat2.getYcck();

        this.transform = new ColorTransform();

        // A profile that fails to load falls back to a built-in one. The input profile is loaded
        // before the output profile.
        try {
            this.transform.loadProfile(input);
        } catch (ProfileException e) {
            this.transform.loadProfile(IccProfiles.getDefaultProfile().getStream());
        }

        try {
            this.transform.loadProfile(output);
        } catch (ProfileException e) {
            this.transform.loadProfile(IccProfiles.getSwopProfile().getStream());
        }
    }

    @Override
    protected byte[] toBytes(int[] argb) {
        int index = 0;
        byte[] data = new byte[argb.length * 4];

        double[] cmyk = new double[4];

        for (int j = 0; j < argb.length; j++) {
            int px = argb[j];

            // Channels are scaled to 0..1 for the transform; alpha is dropped.
            double[] rgb = {((byte) (px >> 16 & 0xff) & 0xff) / 255.0D,
                    ((byte) (px >> 8 & 0xff) & 0xff) / 255.0D,
                    ((byte) (px & 0xff) & 0xff) / 255.0D};

            transform.transform(rgb, cmyk);

            double c = cmyk[0] * 255;
            double m = cmyk[1] * 255;
            double y = cmyk[2] * 255;
            double k = cmyk[3] * 255;

            // Inverting the clamped C, M and Y gives 0..255 values that the YCbCr step below
            // treats as red, green and blue.
            double r = 255 - clamp(c, 0, 0xff);
            double g = 255 - clamp(m, 0, 0xff);
            double b = 255 - clamp(y, 0, 0xff);

            // YCCK stores the inverted YCbCr of the inverted CMY components
            double luma = r * 0.299 + g * 0.587 + b * 0.114;
            double cb = 128 - 0.16874 * r - 0.33126 * g + 0.5 * b;
            double cr = 128 + 0.5 * r - 0.41869 * g - 0.08131 * b;
            // Y, Cb, Cr and K are each clamped, then inverted. With C, M, Y and K all zero, r, g
            // and b are 255, which gives Y 255 and Cb and Cr 128. The stored bytes are then 0,
            // 127, 127 and 255.
            data[index] = TypeUtil.toByte(0xff - clamp(luma, 0, 0xff), 14);
            data[index + 1] = TypeUtil.toByte(0xff - clamp(cb, 0, 0xff), 14);
            data[index + 2] = TypeUtil.toByte(0xff - clamp(cr, 0, 0xff), 14);
            data[index + 3] = TypeUtil.toByte(0xff - clamp(k, 0, 0xff), 14);
            index += 4;
        }

        return data;
    }

    private static double clamp(double value, double min, double max) {
        return (value < min) ? min : (value > max) ? max : value;
    }
}
