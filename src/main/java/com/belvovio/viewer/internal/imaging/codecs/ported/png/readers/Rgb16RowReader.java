package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PixelConverter;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;

/**
 * Converts 16-bit RGB rows to ARGB; pixels whose converted RGB equals the transparent color stay
 * at alpha 0.
 */
public class Rgb16RowReader extends RowReader {
    private boolean hasTransparency;
    private int transparentRgb = 0x000000;

    public Rgb16RowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);

        hasTransparency = decoder.getImageInfo().getTransparency() != null;
        if (hasTransparency) {
            int[] rgb = decoder.getImageInfo().getTransparency().getTransparentRgb();
            // The 16-bit samples are cut to their high bytes to match readRgb16 output, red in
            // bits 16 to 23: {65535, 0, 32768} becomes 0xFF0080.
            transparentRgb = ((rgb[0] >> 8) << 16) | ((rgb[1] >> 8) << 8) | (rgb[2] >> 8);
        }
    }

    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            argb[i] = PixelConverter.readRgb16(row, i);
            // Pixels of the transparent color keep alpha 0
            if (hasTransparency && argb[i] == transparentRgb) {
                continue;
            }
            argb[i] |= 0xff000000;
        }
    }
}
