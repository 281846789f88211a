/*
 * Decodes grayscale rows into a four-byte-per-pixel raster by table lookup. The constructor caches
 * the gray table, the transparency index and whether the image is 16-bit. readRows then feeds
 * every scan line in row order to writeRow, which maps each sample through the table and writes
 * alpha, blue, green and red bytes. Samples matching the transparency index get alpha 0: for
 * 16-bit images their gray color is kept, and at other depths all four bytes are zeroed.
 */
package com.belvovio.viewer.internal.imaging.codecs.ported.png.readers;

import com.belvovio.viewer.internal.imaging.codecs.ported.png.util.ImageTypeFactory;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.PngDecoder;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.core.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayscaleRowReader extends RowReader {
    private byte[] grayTable;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    private boolean isSixteenBit = false;
    private int bitDepth;

    public GrayscaleRowReader(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);
        this.grayTable = ImageTypeFactory.buildGrayTable(decoder.header.paletteData);

        this.hasTransparency = decoder.getImageInfo().getTransparency() != null;
        if (hasTransparency) {
            this.transparentIndex = decoder.getImageInfo().getTransparency().getTransparentIndex();
        }
        // Bit depth only decides how a transparent pixel's color bytes are filled.
        bitDepth = decoder.getImageInfo().getDepthInfo().getBitDepth();
        this.isSixteenBit = bitDepth == 16;
    }

    @Deprecated
    @Override
    protected void convertToArgb(ScanLine row, int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            int index = row.samples[i];
            // Each sample is used as a table index, so it must lie within the table's length; the
            // mask turns the signed byte into 0 to 255.
            int gray = grayTable[index] & 0xff;
            // Set transparent pixels
            if (hasTransparency && index == transparentIndex) {
                // Both branches give alpha 0; 16-bit keeps the gray color bits, while other depths
                // give 0x00000000.
                if (isSixteenBit)
                    argb[i] = (gray << 16) | (gray << 8) | gray;
                else
                    argb[i] = 0x00000000;
            } else {
                argb[i] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
            }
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
        // Row y starts at byte y * width * 4, so with width 5, row 3 starts at byte 60 and pixel 2
        // sits at byte 68.
        int rowOffset = y * (decoder.header.width * 4);
        for (int x = 0; x < decoder.header.width; x++) {
            int sampleIndex = x;
            int pixelIndex = rowOffset + x * 4;
            // Set transparent pixels
            int index = row.samples[sampleIndex];
            int gray = grayTable[index] & 0xff;
            // The check compares the raw sample, not the looked-up gray value, against the
            // transparency index.
            if (hasTransparency && index == transparentIndex) {
                if (isSixteenBit) {
                    pixels[pixelIndex] = 0;  // Alpha
                    pixels[pixelIndex + 1] = (byte) gray; // Blue
                    pixels[pixelIndex + 2] = (byte) gray; // Green
                    pixels[pixelIndex + 3] = (byte) gray; // Red
                }
                else{
                    pixels[pixelIndex] = 0;  // Alpha
                    pixels[pixelIndex + 1] = 0; // Blue
                    pixels[pixelIndex + 2] = 0; // Green
                    pixels[pixelIndex + 3] = 0; // Red
                }
            }
            else {

                pixels[pixelIndex] = (byte) 0xff;   // Alpha
                pixels[pixelIndex + 1] = (byte) gray; // Blue
                pixels[pixelIndex + 2] = (byte) gray; // Green
                pixels[pixelIndex + 3] = (byte) gray; // Red
            }
        }
    }
}
