/*
 * Writes 8-bit RGB rows that have a single transparent color into a four-byte-per-pixel raster.
 * The constructor keeps that color twice: as a packed int for convertToArgb and as three bytes for
 * writeRow, so raw bytes can be compared without building an int. readRows passes each raw scan
 * line in row order to writeRow, which reorders red, green, blue into alpha, blue, green, red
 * slots.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PixelConverter;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbTransparentRowReader extends RowReader {
    private boolean hasTransparency;
    private int transparentRgb = 0x000000;
    private byte[] transparentBytes;

    public RgbTransparentRowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);

        hasTransparency = decoder.getImageInfo().getTransparency() != null;
        if (hasTransparency) {
            int[] rgb = decoder.getImageInfo().getTransparency().getTransparentRgb();
            // Red sits in bits 16 to 23, so {10, 20, 30} gives 0x0A141E.
            transparentRgb = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
            transparentBytes = new byte[3];
            // Casting keeps the low byte, so 200 becomes the signed byte -56, matching raw row
            // bytes read as byte.
            transparentBytes[0] = (byte) rgb[0];
            transparentBytes[1] = (byte) rgb[1];
            transparentBytes[2] = (byte) rgb[2];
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
        // Three input bytes per pixel become four output bytes; pixel x 2 reads bytes 6 to 8 and
        // writes from rowOffset + 8.
        int rowOffset = y * (decoder.header.width * 4);
        byte[] rowData = row.getBytes();
        for (int x = 0; x < decoder.header.width; x++) {
            int sampleIndex = x * 3;
            int pixelIndex = rowOffset + x * 4;
            byte r = rowData[sampleIndex];
            byte g = rowData[sampleIndex + 1];
            byte b = rowData[sampleIndex + 2];

            // Alpha is only set for pixels that differ from the transparent color
            if (!hasTransparency || r != transparentBytes[0] || g != transparentBytes[1] || b != transparentBytes[2]) {
                pixels[pixelIndex] = (byte) 0xff;
            }
            pixels[pixelIndex + 1] = b; // Blue
            pixels[pixelIndex + 2] = g; // Green
            pixels[pixelIndex + 3] = r; // Red
        }
    }
}
