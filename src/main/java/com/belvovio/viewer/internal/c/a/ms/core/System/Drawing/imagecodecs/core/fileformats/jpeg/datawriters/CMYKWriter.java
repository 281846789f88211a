/*
 * Converts packed 0xRRGGBB pixels into four bytes per pixel of inverted CMYK by plain arithmetic.
 * The constructor only stores the loader and the CMYK target format, and convert does the
 * per-pixel work; outputpixels needs 4 bytes per input pixel.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDataWriter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;

/**
 * Data writer. Converts to CMYK.
 */
public class CMYKWriter extends JpegDataWriter {
    public CMYKWriter(IPartialRawDataLoader rawDataAccumulator) {
        dataLoader = rawDataAccumulator;
        targetPixelSettings = PixelDataFormat.getCMYK();
    }

    @Override
    protected void convert(int[] data, byte[] outputpixels) {
        byte r;
        byte g;
        byte b;

        int outpos = 0;
        for (int i = 0; i < data.length; i++) {
            int val = data[i];

            r = (byte) ((val >> 16) & 0xFF);
            g = (byte) ((val >> 8) & 0xFF);
            b = (byte) (val & 0xFF);

            double dc = 1.0 - (r & 0xff) / 255.0;
            double dm = 1.0 - (g & 0xff) / 255.0;
            double dy = 1.0 - (b & 0xff) / 255.0;
            double dk = msMath.min(msMath.min(msMath.min((double) 1, dc), dm), dy);

            // Pure black (dk = 1) would divide by zero below, so its inks are zeroed; only r = g =
            // b = 0 reaches this branch, since the next level up gives dk ≈ 0.996.
            if (msMath.abs(dk - 1.0) < 0.001) {
                dc = dm = dy = 0;
            } else {
                dc = (dc - dk) / (1 - dk);
                dm = (dm - dk) / (1 - dk);
                dy = (dy - dk) / (1 - dk);
            }

            // we store inverted CMYK values
            dc = (255 * (1 - dc) * (1 - dk));
            // Algebraically the stored bytes reduce to r, g, b and max(r, g, b), up to the
            // truncating casts: for (255, 0, 0) they are 255, 0, 0, 255.
            dc = msMath.max(0, msMath.min(255, dc));
            dm = (255 * (1 - dm) * (1 - dk));
            dm = msMath.max(0, msMath.min(255, dm));
            dy = (255 * (1 - dy) * (1 - dk));
            dy = msMath.max(0, msMath.min(255, dy));
            dk = 255 * (1 - dk);
            dk = msMath.max(0, msMath.min(255, dk));

            outputpixels[outpos++] = (byte) dc;
            outputpixels[outpos++] = (byte) dm;
            outputpixels[outpos++] = (byte) dy;
            outputpixels[outpos++] = (byte) dk;
        }
    }
}
