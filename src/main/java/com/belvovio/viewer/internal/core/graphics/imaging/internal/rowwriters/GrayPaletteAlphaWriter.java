package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.c.a.i.internal.colormodels.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * ImageRowWriter type for an indexed grayscale written with an alpha channel.
 */
public class GrayPaletteAlphaWriter extends ImageRowWriter {

    /**
     * Palette Table converting indexes to gray.
     */
    private byte[] grayTable;

    /**
     * Is the image indexed with transparency.
     */
    private boolean hasTransparency = false;

    /**
     * If there is transparency, the alpha index.
     */
    private int transparentIndex = 0;

    /**
     * Whether the bit depth is 16; then the transparent index keeps its gray value.
     */
    private boolean sixteenBit = false;

    /**
     * Bit Depth.
     */
    private final int bitDepth;

    /**
     * Constructs a GrayPaletteAlphaWriter with the given scanlineSource and BufferedImage.
     * <p/>
     * The gray table is built for the bit depth of the source.
     * No implicit checking is done though.
     *
     * @param source The ScanlineSource
     * @param image  The image
     */
    public GrayPaletteAlphaWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);
        // The table is sized from imageInfo.bitDepth, while sixteenBit below uses the header's bit
        // depth.
        this.grayTable = ImageTypeSpecifiers.createGrayTable(source.imageInfo.bitDepth);
        this.hasTransparency = source.getMetadata().getTransparency() != null;
        if (this.hasTransparency) {
            this.transparentIndex = source.getMetadata().getTransparency().getGrayIndex();
        }
        this.bitDepth = source.getMetadata().getHeader().getBitDepth();
        // At 16 bits a transparent pixel keeps its gray and only alpha drops to 0. At other depths
        // all four bytes become 0.
        this.sixteenBit = this.bitDepth == 16;
    }

    /**
     * Fills row of pixels with gray values.
     * If transparency has been specified, the index will be matched against the
     * transparent index.
     *
     * @param scanLine         The ScanLine representing a row of pixels
     * @param rgbPixelBuffer An integer buffer to fill with rgb values
     */
    @Override
    @Deprecated
    protected void fillRow(final ScanLine scanLine, final int[] rgbPixelBuffer) {
        // One sample per pixel. Table bytes are signed, so & 0xff maps -1 back to 255.
        for (int i = 0; i < rgbPixelBuffer.length; i++) {
            //Grab index value
            final int index = scanLine.samples[i];
            //Get color table value
            final int value = this.grayTable[index];
            //Only get unsigned value
            final int gray = value & 0xff;
            //Check against transparency
            if (this.hasTransparency && index == this.transparentIndex) {
                //Write r,g,b with alpha 0 if matches transparency index
                if (this.sixteenBit) {
                    // No bits 24-31 are set, so alpha is 0 while the gray color survives.
                    rgbPixelBuffer[i] = (gray << 16) | (gray << 8) | gray;
                } else {
                    // Fully transparent black.
                    rgbPixelBuffer[i] = 0x00000000;
                }
            } else {
                //Write r,g,b,a=255 (0xFF)
                rgbPixelBuffer[i] = 0xff000000 | ((gray << 16) | (gray << 8) | gray);
            }
        }
    }

    /**
     * Just like default method, but uses writeRow() for each row instead of fillRow().
     */
    @Override
    public void render() {
        //Height of the image
        final int height = this.source.imageInfo.height;
        //Generate the Scanline
        for (int row = 0; row < height; row++) {
            //Fill/Write entire Row
            this.writeRow(source.getScanline(row), this.image);
        }
    }

    /**
     * Writes an entire row into the raster.
     * Each pixel is written as 4 bytes (alpha, gray, gray, gray).
     *
     * @param scanLine The ScanLine to write
     * @param image    The image to write to
     */
    @Override
    protected void writeRow(final ScanLine scanLine, BufferedImage image) {
        // The cast requires a byte-backed raster; any other data buffer throws ClassCastException.
        final byte[] destination = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        //Get Row and Width of the image
        int row = scanLine.getRow();
        // Destination rows are width * 4 bytes with no padding. For example, row 3 at width 5
        // starts at byte 60.
        int width = this.source.imageInfo.width;

        // calc byte index
        int offset = row * (width * 4);
        int di;

        //Write 4 bytes per gray pixel [alpha:gray:gray:gray]
        for (int col = 0; col < width; col++) {
            // With one sample per pixel, the sample index equals the column.
            int index = col;
            di = offset + col * 4;

            final int value = scanLine.samples[index];
            // Without the mask a table byte such as (byte)0xFF would read as -1.
            final int gray = this.grayTable[value] & 0xff;

            // The match compares the raw index, not the gray value, so another index that maps to
            // the same gray stays opaque.
            if (this.hasTransparency && value == this.transparentIndex) {
                if (this.sixteenBit) {
                    destination[di++] = (byte) 0x00;
                    destination[di++] = (byte) gray;
                    destination[di++] = (byte) gray;
                    destination[di] = (byte) gray;
                } else {
                    destination[di++] = (byte) 0x00;
                    destination[di++] = (byte) 0x00;
                    destination[di++] = (byte) 0x00;
                    destination[di] = (byte) 0x00;
                }
            } else {
                // Every non-matching pixel is fully opaque.
                destination[di++] = (byte) 0xFF;
                destination[di++] = (byte) gray;
                destination[di++] = (byte) gray;
                destination[di] = (byte) gray;
            }
        }
    }

}
