/*
 * Turns one-sample grayscale rows into ARGB through the base class's readRows, which calls
 * convertToArgb for each row and hands the result to setRGB. Each sample is looked up in a gray
 * table built from the header's palette data. A sample equal to the transparency index becomes
 * fully transparent black.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.util.ImageTypeFactory;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;

public class GrayscaleReader1Bit extends RowReader {
    private byte[] grayTable;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;

    public GrayscaleReader1Bit(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);
        this.grayTable = ImageTypeFactory.buildGrayTable(decoder.header.paletteData);

        this.hasTransparency = decoder.getImageInfo().getTransparency() != null;
        if (hasTransparency) {
            this.transparentIndex = decoder.getImageInfo().getTransparency().getTransparentIndex();
        }
    }

    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            int index = row.samples[i];
            // The mask turns the signed table byte into 0 to 255 before shifting.
            int gray = grayTable[index] & 0xff;
            // Set transparent pixels
            if (hasTransparency && index == transparentIndex) {
                argb[i] = 0x00000000;
            } else {
                argb[i] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
            }
        }
    }
}
