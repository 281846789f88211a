/*
 * Turns four planar channels into three-byte pixels through a profile-based ColorConverter2. The
 * constructor adds a source profile, then a second profile. If reading a profile throws
 * TagMismatchException, a bundled profile replaces it. fill rebuilds four channels per pixel from
 * the inverted samples and scales them to 0-1. It passes them to the transform and writes the
 * three results as bytes.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Transforms cmyk image data using color profile
 */
public class ProfiledCmykTransform extends PixelWriter {
    /**
     * Profiles are added to this transform in order, source first, so the constructor's two blocks
     * must keep that order.
     */
    protected com.belvovio.viewer.internal.components.imaging.engine.core.colortransform.ColorConverter2 transform = new com.belvovio.viewer.internal.c.a.t.b.dY.ArrayCachingTransform();

    public ProfiledCmykTransform(int width, int height, OffsetStream source, OffsetStream profile, BufferedImage bitmap) {
        super(width, height, bitmap);

        try {
            // If the source profile throws TagMismatchException, the SWOP profile takes its place.
            this.transform.addProfile(source.getBaseStream());
        }
        catch (com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException e) {
            this.transform.addProfile(IccProfiles.getSwopProfile().getStream());
        }
        try {
            this.transform.addProfile(profile.getBaseStream());
        }
        catch (com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException e) {
            // If the second profile throws TagMismatchException, the embedded profile is used
            // instead.
            this.transform.addProfile(IccProfiles.getEmbeddedProfile().getStream());
        }
    }

    @Override
    protected void fill(byte[][] planes, int stride) {
        // Four input channels and three output bytes per pixel. The two double arrays are reused
        // for every pixel rather than allocated in the loop.
        int bps = 4;
        int bpp = 3;
        int i = 0;
        int j = 0;
        double[] data = new double[bps];
        double[] result = new double[bpp];

        byte[] pixels = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // Samples are inverted first, so a stored 0 becomes 255 and a stored 127 becomes
                // 128.
                int c = 255 - (planes[0][i] & 0xFF);
                int m = 255 - (planes[1][i] & 0xFF);
                int yel = 255 - (planes[2][i] & 0xFF);
                int k = 255 - (planes[3][i] & 0xFF);
                // The inverted first three channels are treated as Y, Cb and Cr, with the 128
                // chroma centre folded into the constants; for example, 179.456 = 1.402 * 128.
                // Each RGB value is then subtracted from 255. With all three inverted values at
                // 128, r, g and b all come to about 127.
                double r = 255.0D - (c + 1.402D * yel - 179.456D);
                double g = 255.0D - (c - 0.34414D * m - 0.71414D * yel + 135.45984D);
                double b = 255.0D - (c + 1.7718D * m - 226.816D);
                double a = k;

                // The transform takes values scaled to 0-1, so each channel is divided by 255.
                data[0] = (r / 255.0D);
                data[1] = (g / 255.0D);
                data[2] = (b / 255.0D);
                data[3] = (a / 255.0D);

                this.transform.transform(data, result);
                for (int f = 0; f < bpp; f++) {
                    // Results are scaled back by 255 and truncated, so 0.5 gives 127.5 and stores
                    // 127.
                    pixels[j] = ((byte)(int)(result[f] * 255.0D));
                    j++;
                }
                i++;
            }
            // Skips the padding at the end of each plane row.
            i += stride - this.width;
        }
    }
}
