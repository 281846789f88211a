/*
 * Turns rows of ARGB pixels into four YCCK bytes per pixel by running each colour through an ICC
 * transform. The constructor chains a source profile and then a target profile, and substitutes a
 * built-in profile for either one that fails to load. packRow converts each pixel, derives Y, Cb
 * and Cr from the inverted C, M and Y results, and stores the inverted K fourth.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconvert;

import com.belvovio.viewer.internal.c.a.cd.g.icc.IccProfileException;
import com.belvovio.viewer.internal.c.a.cd.g.icc.IccTransform;
import com.belvovio.viewer.internal.jpeg2.ImageEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.math.MathUtils;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class IccToCmyka extends ImageEncoder {
    private final IccTransform transform;

    public IccToCmyka(ScanlineFilter output, OutputSink sourceProfile, OutputSink targetProfile) {
        this.output = output;
        pixelFormat = PixelFormat2.ycck();

        transform = new IccTransform();
        // The source profile is added first; if it raises IccProfileException, the system profile
        // takes its place.
        try {
            transform.addProfile(sourceProfile);
        } catch (IccProfileException ex) {
            transform.addProfile(IccProfiles.createSystemProfile().toStream());
        }

        // A target profile that cannot be loaded is replaced by the SWOP profile.
        try {
            transform.addProfile(targetProfile);
        } catch (IccProfileException ex) {
            transform.addProfile(IccProfiles.createSwopProfile().toStream());
        }
    }

    @Override
    protected void packRow(int[] pixels, byte[] bits) {
        int j = 0;

        for (int i = 0; i < pixels.length; ++i) {
            int argb = pixels[i];
            int r = ((argb >> 16) & (int) 0xFF) & 0xFF;
            int g = ((argb >> 8) & (int) 0xFF) & 0xFF;
            int b = (argb & (int) 0xFF) & 0xFF;

            // Channels are scaled to 0..1 for the transform and alpha is dropped; bits needs four
            // bytes per pixel.
            double[] rgb = new double[]{r / 255.0, g / 255.0, b / 255.0};
            double[] cmyk = new double[4];
            transform.transform(rgb, cmyk);

            double k = cmyk[3] * 255;
            // C, M and Y are clamped to 0..255 and inverted, so zero ink gives 255, and the Y, Cb
            // and Cr bytes below are subtracted from 255 again. For zero ink and zero K, the pixel
            // becomes 0, 127, 127, 255.
            int c = 255 - (int) MathUtils.min(255, MathUtils.max(0, cmyk[0] * 255));
            int m = 255 - (int) MathUtils.min(255, MathUtils.max(0, cmyk[1] * 255));
            int y = 255 - (int) MathUtils.min(255, MathUtils.max(0, cmyk[2] * 255));

            // Y
            bits[j + 0] = (byte) (255 - MathUtils.max(0, MathUtils.min(255, 0.299 * c + 0.587 * m + 0.114 * y)));
            // Cb
            bits[j + 1] = (byte) (255 - MathUtils.max(0, MathUtils.min(255, 128.0 - 0.16874 * c - 0.33126 * m + 0.5 * y)));
            // Cr
            bits[j + 2] = (byte) (255 - MathUtils.max(0, MathUtils.min(255, 128.0 + 0.5 * c - 0.41869 * m - 0.08131 * y)));
            bits[j + 3] = (byte) MathUtils.max(MathUtils.min(255 - k, 255), 0);
            j += 4;
        }
    }
}
