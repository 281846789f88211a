/*
 * Base class for copying a decoded PNG into a BufferedImage row by row. convert reads each row
 * from the PngReader in order and hands it to the subclass, which fills an ARGB buffer one int per
 * column; the buffer is then written as one row of the image. The target image must be at least as
 * wide and tall as the PNG.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.ImageLine;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.PngReader;

import java.awt.image.BufferedImage;

abstract class PngAwtConverter {
    protected PngReader reader;
    protected BufferedImage image;

    PngAwtConverter(PngReader reader, BufferedImage image) {
        this.reader = reader;
        this.image = image;
    }

    public void convert() {
        final int cols = reader.imgInfo.cols;
        final int rows = reader.imgInfo.rows;
        // One buffer is reused for all rows, so scanLineToRgbs must overwrite every entry on each
        // call.
        int[] rgbs = new int[reader.imgInfo.cols];
        for (int i = 0; i < rows; i++) {
            scanLineToRgbs(reader.readRowInt(i), rgbs);
            // Writes a single row of cols pixels at row i; the scansize only affects multi-row
            // writes, so 1 is harmless here.
            image.setRGB(0, i, cols, 1, rgbs, 0, 1);
        }
    }

    protected abstract void scanLineToRgbs(ImageLine row, int[] rgbs);
}
