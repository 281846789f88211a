/*
 * Converts packed RGB samples into 4 bytes per pixel for a 32 bpp CMYK JPEG. If both ICC profiles
 * are given, the constructor builds a transform and packSamples runs each pixel through it.
 * Otherwise packSamples uses a plain max-based formula. Both paths store each ink as 255 * (1 -
 * ink), clamped to 0-255.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconv;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.color.icc.IccColorTransform;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class RgbToCmykConverter extends JpegEncoder {

    /**
     * Null when either profile was missing, which selects the formula path in packSamples.
     */
    private final IccColorTransform transform;

    public RgbToCmykConverter(BytePixelSink writer, OutputSink inputProfile, OutputSink outputProfile) {
        this.writer = writer;
        imageInfo = ColorSpace2.getCmyk32Bpp();

        IccColorTransform transform = null;
        if (inputProfile != null && outputProfile != null) {
            transform = new IccColorTransform();
            try {
                // An input profile with a bad signature is replaced by the built-in sRGB profile,
                // and a bad output profile below is replaced by the RSWOP profile, so the
                // transform still ends up with two profiles.
                transform.addProfileStream(inputProfile);
            } catch (InvalidSignatureException exp) {
                transform.addProfileStream(IccProfiles.getSRgbProfile().getData());
            }
            try {
                transform.addProfileStream(outputProfile);
            } catch (InvalidSignatureException exp) {
                transform.addProfileStream(IccProfiles.getRswopProfile().getData());
            }
        }
        this.transform = transform;
    }

    @Override
    protected byte[] packSamples(int[] samples) {
        if (transform != null) {
            return convertWithTransform(samples, transform);
        }
        return convertWithoutTransform(samples);
    }

    private byte[] convertWithTransform(int[] samples, IccColorTransform transform) {
        int ptr = 0;
        byte[] data = new byte[samples.length * 4];
        // These buffers are reused for every pixel, and each channel is scaled to 0-1 before the
        // transform.
        double[] input = new double[3];
        double[] output = new double[4];
        for (int sample : samples) {
            input[0] = ((byte) ((sample >> 16) & 0xFF) & 0xFF) / 255.0;
            input[1] = ((byte) ((sample >> 8) & 0xFF) & 0xFF) / 255.0;
            input[2] = ((byte) ((sample >> 0) & 0xFF) & 0xFF) / 255.0;
            transform.transformDoubles(input, output);
            double c = output[0];
            double m = output[1];
            double y = output[2];
            double k = output[3];
            // Each ink is inverted and clamped; for example, c = 0.2 gives 255 * 0.8 = 204.
            data[ptr++] = TypeHelper.toByte(clamp(255. * (1. - c), 0, 255));
            data[ptr++] = TypeHelper.toByte(clamp(255. * (1. - m), 0, 255));
            data[ptr++] = TypeHelper.toByte(clamp(255. * (1. - y), 0, 255));
            data[ptr++] = TypeHelper.toByte(clamp(255. * (1. - k), 0, 255));
        }
        return data;
    }

    private byte[] convertWithoutTransform(int[] samples) {
        int ptr = 0;
        byte[] data = new byte[samples.length * 4];
        for (int sample : samples) {
            double r = ((byte) ((sample >> 16) & 0xFF) & 0xFF) / 255.0;
            double g = ((byte) ((sample >> 8) & 0xFF) & 0xFF) / 255.0;
            double b = ((byte) ((sample >> 0) & 0xFF) & 0xFF) / 255.0;
            // Black is whatever the brightest channel lacks. Pure red (1, 0, 0) gives k = 0, c = 0
            // and m = y = 1, which are stored as 255, 0, 0, 255.
            double k = 1. - MathOps.max(b, MathOps.max(r, g));
            double c, m, y;
            // For near-black pixels 1 - k is close to zero, so the divisions are skipped and c, m,
            // y are set to 0. Black (0, 0, 0) stores 255, 255, 255, 0.
            if (MathOps.abs(k - 1.) < 0.001) {
                c = m = y = 0.;
            } else {
                c = (1. - r - k) / (1. - k);
                m = (1. - g - k) / (1. - k);
                y = (1. - b - k) / (1. - k);
            }
            data[ptr++] = TypeHelper.toByte(clamp(255. * (1. - c), 0, 255));
            data[ptr++] = TypeHelper.toByte(clamp(255. * (1. - m), 0, 255));
            data[ptr++] = TypeHelper.toByte(clamp(255. * (1. - y), 0, 255));
            data[ptr++] = TypeHelper.toByte(clamp(255. * (1. - k), 0, 255));
        }
        return data;
    }

    /**
     * Values below min return min; all others are capped at max through MathOps.min.
     */
    private static double clamp(double x, double min, double max) {
        if (x < min) return min;
        return MathOps.min(x, max);
    }

}
