/*
 * Turns four planar channels into three-byte pixels through a profile-based ColorConverter2. The
 * constructor adds a source profile, then a second profile. If reading a profile throws
 * TagMismatchException, a bundled profile replaces it. fill scales each sample to 0-1, transforms
 * it and writes three bytes back.
 */
package com.belvovio.viewer.internal.components.imaging.engine.core.writers;

import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ProfiledRgbTransform extends PixelWriter {
    protected com.belvovio.viewer.internal.components.imaging.engine.core.colortransform.ColorConverter2 transform = new com.belvovio.viewer.internal.c.a.t.b.dY.ArrayCachingTransform();

    public ProfiledRgbTransform(int width, int height, OffsetStream source, OffsetStream profile, BufferedImage bitmap) {
        super(width, height, bitmap);

        // Profiles are added in order, source first. A TagMismatchException here falls back to the
        // SWOP profile, and one on the second profile falls back to the embedded profile.
        try {
            this.transform.addProfile(source.getBaseStream());
        }
        catch (com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException e) {
            this.transform.addProfile(IccProfiles.getSwopProfile().getStream());
        }
        try {
            this.transform.addProfile(profile.getBaseStream());
        }
        catch (com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException e) {
            this.transform.addProfile(IccProfiles.getEmbeddedProfile().getStream());
        }
    }

    @Override
    protected void fill(byte[][] planes, int stride) {
        int bps = 4;
        int bpp = 3;
        int i = 0;
        int j = 0;
        double[] data = new double[bps];
        double[] result = new double[bpp];

        byte[] pixels = ((DataBufferByte)this.image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // Four planes are read for every pixel, so planes must hold at least four arrays,
                // each covering height rows of stride samples.
                for (int b = 0; b < bps; b++) {
                    data[b] = (planes[b][i] & 0xFF) / 255.0D;
                }
                // The two arrays are reused for each pixel, so each call overwrites the previous
                // values.
                this.transform.transform(data, result);
                for (int c = 0; c < bpp; c++) {
                    // Truncating casts map a result of 1.0 to 255 and 0.5 to 127.
                    pixels[j] = ((byte)(int)(result[c] * 255.0D));
                    j++;
                }
                i++;
            }
            // Skips the padding at the end of each plane row.
            i += stride - this.width;
        }
    }
}
