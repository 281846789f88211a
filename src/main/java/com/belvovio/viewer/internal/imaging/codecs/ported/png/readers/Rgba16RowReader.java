/*
 * Converts 16-bit RGBA rows to ARGB for the base class's setRGB path, with one
 * PixelConverter.readRgba16 call per pixel; alpha comes from the image data.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PixelConverter;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;

public class Rgba16RowReader extends RowReader {
    public Rgba16RowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);
    }

    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
        // The base readRows sizes argb to the image width, which bounds i.
        for (int i = 0; i < argb.length; i++) {
            argb[i] = PixelConverter.readRgba16(row, i);
        }
    }
}
