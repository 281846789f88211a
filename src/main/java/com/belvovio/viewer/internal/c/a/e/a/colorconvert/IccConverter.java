/*
 * Converts packed RGB pixels to four-byte YCCK samples by passing each pixel through an ICC colour
 * transform built from a source profile and a destination profile. The constructor must load both
 * profiles before convert is used. convert normalises each channel to 0..1 and lets the transform
 * produce CMYK. It then turns that result into inverted Y, Cb, Cr and K bytes, four per pixel, in
 * the caller's buffer.
 */
package com.belvovio.viewer.internal.c.a.e.a.colorconvert;

import com.belvovio.viewer.internal.vendor.raster.engine.lib.core.MathHelper;
import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.colorprofile.clut.IccCurveTag;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.vendor.raster.engine.system.io.SeekableStream;

public class IccConverter extends ScanWriter {
    private final ColorTransform2 transform;

    public IccConverter(RowWriter writer, SeekableStream sourceProfile, SeekableStream destProfile) {
        output = writer;
        pixelFormat = PixelFormat2.yccK();

        transform = new ColorTransform2();

        // If reading a profile throws IccCurveTag, a built-in profile is added instead: the system
        // profile for the source and the Rswop profile for the destination. The source is loaded
        // before the destination, so the transform receives them in that order.
        try {
            transform.readProfile(sourceProfile);
        } catch (IccCurveTag ex) {
            transform.addProfile(IccProfiles.getSystemProfile().getData());
        }

        try {
            transform.readProfile(destProfile);
        } catch (IccCurveTag ex) {
            transform.addProfile(IccProfiles.getRswopProfile().getData());
        }
    }

    @Override
    protected void convert(int[] pixels, byte[] buffer) {
        int bufferIndex = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            byte r = (byte) ((pixel >> 16) & 0xFF);
            byte g = (byte) ((pixel >> 8) & 0xFF);
            byte b = (byte) (pixel & 0xFF);

            double[] rgb = new double[3];
            rgb[0] = (r & 0xFF) / 255.0;
            rgb[1] = (g & 0xFF) / 255.0;
            rgb[2] = (b & 0xFF) / 255.0;

            double[] cmyk = new double[4];
            transform.transform(rgb, cmyk);

            double k = cmyk[3] * 255;
            int c = 255 - (int) MathHelper.min(255, MathHelper.max(0, cmyk[0] * 255));
            int m = 255 - (int) MathHelper.min(255, MathHelper.max(0, cmyk[1] * 255));
            int y = 255 - (int) MathHelper.min(255, MathHelper.max(0, cmyk[2] * 255));

            // Cyan, magenta and yellow, already clamped and inverted to 0..255, are mixed with
            // fixed luma and chroma weights and inverted again on output. Example: a CMYK result
            // of all zeros gives c=m=y=255, cy=255 and cb=cr=128, which are written as 0, 127,
            // 127, 255.
            double cy = c * 0.299 + m * 0.587 + y * 0.114;
            double cb = 128 - 0.16874 * c - 0.33126 * m + 0.50000 * y;
            double cr = 128 + 0.50000 * c - 0.41869 * m - 0.08131 * y;

            buffer[bufferIndex] = (byte) (255 - MathHelper.max(0, MathHelper.min(255, cy)));
            buffer[bufferIndex + 1] = (byte) (255 - MathHelper.max(0, MathHelper.min(255, cb)));
            buffer[bufferIndex + 2] = (byte) (255 - MathHelper.max(0, MathHelper.min(255, cr)));
            buffer[bufferIndex + 3] = (byte) MathHelper.max(MathHelper.min(255 - k, 255), 0);

            bufferIndex += 4;
        }
    }
}
