/*
 * Turns one row of a grayscale-with-alpha PNG into ARGB ints, reading each pixel's gray sample and
 * the alpha sample that follows it.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.ImageLine;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;

import java.awt.image.BufferedImage;

class GrayscaleAlphaConverter extends PngAwtConverter {

    GrayscaleAlphaConverter(PngReader reader, BufferedImage image) {
        super(reader, image);
    }

    @Override
    protected void scanLineToRgbs(ImageLine row, int[] rgbs) {
        for (int i = 0; i < rgbs.length; i++) {
            // Samples are interleaved, so pixel i starts at i times the channel count, e.g. pixel
            // 3 at position 6 with two channels.
            final int pos = i * reader.imgInfo.channels;
            int gray = row.scanline[pos];
            // The second sample becomes the top byte, so gray 0x80 with alpha 0xFF yields
            // 0xFF808080.
            rgbs[i] = (row.scanline[pos + 1] << 24) | (gray << 16) | (gray << 8) | gray;
        }
    }
}
