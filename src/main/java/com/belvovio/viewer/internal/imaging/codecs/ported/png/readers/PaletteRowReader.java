/*
 * Copies palette image rows into the target raster as raw bytes, with no color lookup. readRows
 * turns off sample unpacking on the decoder, then fetches each raw scan line in row order.
 * writeRow copies exactly rowBytes bytes for each row.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class PaletteRowReader extends RowReader {
    private boolean hasTransparency;
    private int[] paletteAlpha;

    public PaletteRowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);

        this.hasTransparency = decoder.getImageInfo().getTransparency() != null;
        if (hasTransparency) {
            this.paletteAlpha = decoder.getImageInfo().getTransparency().getPaletteAlpha();
        }
    }

    /**
     * readRows below never calls this, so it draws nothing.
     */
    @Deprecated
    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
    }

    @Override
    public void readRows() {
        int height = decoder.header.height;
        decoder.setUnpackSamples(false);
        for (int y = 0; y < height; y++) {
            writeRow(decoder.getRawScanLine(y), image);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage image) {
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int rowIndex = row.getRowIndex();
        int rowBytes = decoder.header.rowBytes;
        // The raster must share the PNG's packed row stride; with rowBytes 5, row 3 lands at byte
        // 15.
        System.arraycopy(row.getBytes(), 0, data, rowIndex * rowBytes, rowBytes);
    }
}
