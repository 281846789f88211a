/*
 * Packs each ARGB pixel of a row into three bytes in R, G, B order for the rgb24BppAlt pixel
 * format, dropping alpha; bits must hold three bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconvert;

import com.belvovio.viewer.internal.jpeg2.ImageEncoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

public class RgbCopy extends ImageEncoder {
    public RgbCopy(ScanlineFilter output) {
        this.output = output;
        pixelFormat = PixelFormat2.rgb24BppAlt();
    }

    @Override
    protected void packRow(int[] pixels, byte[] bits) {
        int j = 0;

        for (int i = 0; i < pixels.length; ++i) {
            int argb = pixels[i];
            byte r = (byte) ((argb >> 16) & (int) 0xFF);
            byte g = (byte) ((argb >> 8) & (int) 0xFF);
            byte b = (byte) (argb & (int) 0xFF);

            // j advances by three per pixel, so pixel i starts at byte 3*i.
            bits[j++] = r;
            bits[j++] = g;
            bits[j++] = b;
        }
    }
}
