/*
 * Writes 8-bit RGB rows into a three-byte-per-pixel raster. readRows takes each raw scan line in
 * row order, and writeRow turns every red, green, blue triple into blue, green, red order at the
 * same byte position. No alpha is written, so the transparent color has no effect on this path.
 * The constructor still packs that color for convertToArgb, which marks matching pixels by leaving
 * their alpha at 0.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PixelConverter;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb8RowReader extends RowReader {
    private boolean hasTransparency;
    private int transparentRgb = 0x000000;

    public Rgb8RowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);

        hasTransparency = decoder.getImageInfo().getTransparency() != null;
        if (hasTransparency) {
            int[] rgb = decoder.getImageInfo().getTransparency().getTransparentRgb();
            // Packed with red highest, matching the value convertToArgb compares readRgb8's result
            // against; {255, 0, 128} gives 0xFF0080.
            transparentRgb = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        }
    }

    @Deprecated
    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            argb[i] = PixelConverter.readRgb8(row, i);
            // Pixels of the transparent color keep alpha 0
            if (hasTransparency && argb[i] == transparentRgb) {
                continue;
            }
            argb[i] |= 0xff000000;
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
        // Input and output both use three bytes per pixel, so sampleIndex and pixelIndex differ
        // only by rowOffset; with width 4, row 2 starts at byte 24.
        int rowOffset = y * (decoder.header.width * 3);
        byte[] rowData = row.getBytes();
        for (int x = 0; x < decoder.header.width; x++) {
            int sampleIndex = x * 3;
            int pixelIndex = rowOffset + x * 3;
            byte r = rowData[sampleIndex];
            byte g = rowData[sampleIndex + 1];
            byte b = rowData[sampleIndex + 2];
            pixels[pixelIndex] = b; // Blue
            pixels[pixelIndex + 1] = g; // Green
            pixels[pixelIndex + 2] = r; // Red
        }
    }
}
