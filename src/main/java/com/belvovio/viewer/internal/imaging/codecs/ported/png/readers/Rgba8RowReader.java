/*
 * Writes 8-bit RGBA rows into a four-byte-per-pixel raster without going through setRGB. readRows
 * hands each raw scan line in row order to writeRow, which moves red, green, blue, alpha into
 * alpha, blue, green, red slots. convertToArgb serves the base class's setRGB path instead.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PixelConverter;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgba8RowReader extends RowReader {
    public Rgba8RowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);
    }

    @Deprecated
    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            argb[i] = PixelConverter.readRgba8(row, i);
        }
    }

    @Override
    public void readRows() {
        for (int y = 0, height = decoder.header.height; y < height; y++) {
            writeRow(decoder.getRawScanLine(y), image);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage image) {
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int y = row.getRowIndex();
        // Input and output both take four bytes per pixel, so one index i addresses both; with
        // width 3, row 1, pixel x 2 reads from byte 8 and writes from byte 20.
        int rowOffset = y * (decoder.header.width * 4);
        byte[] rowData = row.getBytes();

        for (int x = 0; x < decoder.header.width; x++) {
            int i = x * 4;
            int pixelIndex = rowOffset + i;
            byte r = rowData[i + 0];
            byte g = rowData[i + 1];
            byte b = rowData[i + 2];
            byte a = rowData[i + 3];

            pixels[pixelIndex] = a;         // Alpha
            pixels[pixelIndex + 1] = b;     // Blue
            pixels[pixelIndex + 2] = g;     // Green
            pixels[pixelIndex + 3] = r;     // Red
        }

    }
}
