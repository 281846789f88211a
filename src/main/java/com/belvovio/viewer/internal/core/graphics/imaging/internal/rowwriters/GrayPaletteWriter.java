package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.c.a.i.internal.colormodels.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;

/**
 * ImageRowWriter type for an indexed grayscale.
 */
public class GrayPaletteWriter extends ImageRowWriter {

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
     * Constructs a GrayPaletteWriter with the given scanlineSource and BufferedImage.
     * <p/>
     * The gray table is built for the bit depth of the source.
     * No implicit checking is done though.
     *
     * @param source The ScanlineSource
     * @param image  The image
     */
    public GrayPaletteWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);
        // Samples index this table directly, so every sample must be below its length.
        this.grayTable = ImageTypeSpecifiers.createGrayTable(source.imageInfo.bitDepth);
        // Transparency is read once here; metadata changes made later are not seen.
        this.hasTransparency = source.getMetadata().getTransparency() != null;
        if (this.hasTransparency) {
            this.transparentIndex = source.getMetadata().getTransparency().getGrayIndex();
        }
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
    protected void fillRow(final ScanLine scanLine, final int[] rgbPixelBuffer) {
        // The buffer length, the image width, drives the loop, so a scanline needs one sample per
        // pixel. Table bytes are signed: (byte)0xC8 is -56, and & 0xff restores 200. The
        // transparent expression evaluates to 0, which is alpha 0 with black RGB.
        for (int i = 0; i < rgbPixelBuffer.length; i++) {
            //Grab index value
            int index = scanLine.samples[i];
            //Get color table value
            int value = this.grayTable[index];
            //Only get unsigned value
            int gray = value & 0xff;
            //Check against transparency
            if (this.hasTransparency && index == this.transparentIndex) {
                //Set transparency to 0.
                rgbPixelBuffer[i] = 0x00ffffff & (0 << 24);
            } else {
                //Repeat bytes for gray (low-middle+high) with full alpha
                rgbPixelBuffer[i] = 0xff000000 | gray << 16 | gray << 8 | gray;
            }
        }
    }

}
