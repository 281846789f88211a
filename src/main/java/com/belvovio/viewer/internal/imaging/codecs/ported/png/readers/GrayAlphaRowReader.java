/*
 * Writes gray-plus-alpha PNG rows straight into a byte raster instead of going through the base
 * class's setRGB path. readRows fetches each decoded scan line in row order. writeRow expands each
 * two-sample pixel into four bytes: alpha first, then the gray value repeated for blue, green and
 * red.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaRowReader extends RowReader {
    public GrayAlphaRowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);
    }

    @Deprecated
    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
        // Packs one pixel per entry, with alpha in the top byte and gray in the three color bytes;
        // the step into samples comes from the header's channel count.
        for (int i = 0; i < argb.length; i++) {
            int x = i * decoder.header.channelCount;
            int gray = row.samples[x];
            argb[i] = (row.samples[x + 1] << 24) | (gray << 16) | (gray << 8) | gray;
        }
    }

    @Override
    public void readRows() {
        for (int y = 0, height = decoder.header.height; y < height; y++) {
            writeRow(decoder.getScanLine(y), image);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage image) {
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int y = row.getRowIndex();
        // Output uses four bytes per pixel with no row padding, so with width 10, row 2 starts at
        // byte 80.
        int rowOffset = y * (decoder.header.width * 4);
        for (int x = 0; x < decoder.header.width; x++) {
            // Samples alternate gray then alpha, so pixel 3 reads samples 6 and 7.
            int sampleIndex = x * 2;
            int pixelIndex = rowOffset + x * 4;

            int gray = row.samples[sampleIndex];
            pixels[pixelIndex] = (byte)row.samples[sampleIndex + 1];    // Alpha
            pixels[pixelIndex + 1] = (byte) gray; // Blue
            pixels[pixelIndex + 2] = (byte) gray; // Green
            pixels[pixelIndex + 3] = (byte) gray;  // Red
        }
    }
}
