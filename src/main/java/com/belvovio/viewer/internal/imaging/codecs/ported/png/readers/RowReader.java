/*
 * Base for PNG row readers: holds the decoder and target image. By default it decodes each scan
 * line, converts it with the subclass's convertToArgb and writes it with setRGB. Subclasses that
 * write the raster directly override readRows and writeRow.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.system.NotImplementedException2;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;

public abstract class RowReader {
    protected PngDecoder decoder;
    protected BufferedImage image;

    protected RowReader(PngDecoder decoder, BufferedImage image) {
        this.decoder = decoder;
        this.image = image;
    }

    public void readRows() {
        int width = decoder.header.width;
        int height = decoder.header.height;
        // One buffer is reused for every row, so convertToArgb must fill all width entries.
        int[] argb = new int[decoder.header.width];
        for (int y = 0; y < height; y++) {
            convertToArgb(decoder.getScanLine(y), argb);
            // With one row, the scan size only spaces rows apart, so the value 1 has no effect.
            image.setRGB(0, y, width, 1, argb, 0, 1);
        }
    }

    protected abstract void convertToArgb(ScanLine row, int[] argb);

    protected void writeRow(ScanLine row, BufferedImage image) {
        throw new NotImplementedException2();
    }
}
