/*
 * Converts packed RGB samples to 4-byte YCCK pixels for a 32 bpp JPEG. The constructor always
 * builds an ICC transform from both profiles, falling back to sRGB for an input profile and RSWOP
 * for an output profile with a bad signature. packSamples maps each pixel to CMYK through the
 * transform and turns C, M, Y back into inverted RGB-like values. It then applies luma and chroma
 * weights and stores all four channels inverted.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconv;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegEncoder;
import com.belvovio.viewer.internal.color.icc.IccColorTransform;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class RgbToYcckConverter extends JpegEncoder {

    private final IccColorTransform transform;

    public RgbToYcckConverter(BytePixelSink writer, OutputSink inputProfile, OutputSink outputProfile) {
        this.writer = writer;
        imageInfo = ColorSpace2.getYcck32Bpp();
        transform = new IccColorTransform();
        try {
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

    @Override
    protected byte[] packSamples(int[] samples) {
        int ptr = 0;
        byte[] data = new byte[samples.length * 4];
        double[] input = new double[3];
        double[] output = new double[4];
        // When the transform returns zero ink, c, m and y become 255, so xy is 255 and xcr and xcb
        // are 128. The stored bytes are then 0, 127, 127 and 255.
        for (int sample : samples) {
            input[0] = ((sample >> 16) & 0xFF) / 255.0;
            input[1] = ((sample >> 8) & 0xFF) / 255.0;
            input[2] = ((sample >> 0) & 0xFF) / 255.0;
            transform.transformDoubles(input, output);
            double c = output[0] * 255.;
            double m = output[1] * 255.;
            double y = output[2] * 255.;
            double k = output[3] * 255.;
            c = 255. - clamp(c, 0, 255);
            m = 255. - clamp(m, 0, 255);
            y = 255. - clamp(y, 0, 255);
            double xy = c * 0.299 + m * 0.587 + y * 0.114;
            double xcr = 128 - 0.16874 * c - 0.33126 * m + 0.5 * y;
            double xcb = 128 + 0.5 * c - 0.41869 * m - 0.08131 * y;
            // Each output byte is 255 minus its clamped value, k included. The second byte uses
            // the 0.16874/0.33126/0.5 weights and the third uses the 0.5/0.41869/0.08131 weights.
            data[ptr] = TypeHelper.toByte(255. - clamp(xy, 0, 255));
            data[ptr + 1] = TypeHelper.toByte(255. - clamp(xcr, 0, 255));
            data[ptr + 2] = TypeHelper.toByte(255. - clamp(xcb, 0, 255));
            data[ptr + 3] = TypeHelper.toByte(255. - clamp(k, 0, 255));
            // The index advances only after all four bytes of the pixel are written.
            ptr += 4;
        }
        return data;
    }

    private static double clamp(double x, double min, double max) {
        if (x < min) return min;
        return x > max ? max : x;
    }

}
