package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.palettes.Palette;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;

/**
 * ImageRowWriter type for a indexed colors with an palette.
 */
public class PaletteWriter extends ImageRowWriter {

    /**
     * Flag to check transparency.
     */
    private boolean hasTransparency;

    /**
     * Transparent colorindexes if applicable.
     */
    private int[] transparentValues;

    /**
     * Constructs a PaletteWriter with the given scanlineSource and BufferedImage.
     * <p/>
     * No implicit checking is done.
     * Per-index alpha values are read if the source has transparency.
     *
     * @param source The ScanlineSource
     * @param image  The image
     */
    public PaletteWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);

        //Check for transparency
        this.hasTransparency = source.getMetadata().getTransparency() != null;
        if (this.hasTransparency) {
            this.transparentValues = source.getMetadata().getTransparency().getPaletteAlphas();
        }
    }

    /**
     * Fills row of pixels with rgb32 (ARGB) values.
     *
     * @param scanLine         The ScanLine being filled
     * @param rgbPixelBuffer An integer buffer to fill with rgb values
     */
    @Override
    protected void fillRow(ScanLine scanLine, final int[] rgbPixelBuffer) {
        //Expand the ScanLine's samples if not done yet
        if (!scanLine.expanded) {
            // Only the local reference is replaced; the caller's ScanLine is not reassigned. Byte
            // samples are masked with 0xFF below, so indexes read as 0..255.
            scanLine = scanLine.expand();
        }
        //Setup for byte reading
        final boolean byteSamples = scanLine.sampleType == ScanLine.SampleType.BYTE;
        //Get Palette
        final Palette palette = this.source.getMetadata().getPalette();
        //Allocate memory for int[3] for loop
        final int[] rgbArrayBuffer = new int[3];
        //Read in sample data
        for (int i = 0; i < rgbPixelBuffer.length; i++) {
            //Grab index value
            final int index = byteSamples ? scanLine.sampleBytes[i] & 0xFF : scanLine.samples[i];
            //Get int ARGB value
            if (index >= palette.getEntryCount()) {
                //Got an index at or above the Palette's entry count
                //Pass black as the default, even if weird
                rgbArrayBuffer[2] = rgbArrayBuffer[1] = rgbArrayBuffer[0] = 0;
            } else {
                // getRgb is only called with indexes below getEntryCount(). At or above that, the
                // buffer is zeroed to black instead. All three entries are set on both paths, so
                // the reused buffer never leaks a previous pixel.
                palette.getRgb(index, rgbArrayBuffer);
            }
            //Set full RGB of 8bit each
            //Create rgbPixel value
            rgbPixelBuffer[i] = rgbArrayBuffer[0] << 16 | rgbArrayBuffer[1] << 8 | rgbArrayBuffer[2];
            //Check if transparency is set
            if (this.hasTransparency) {
                // An alpha table shorter than the palette leaves the remaining indexes opaque. For
                // example, 3 alphas for a 16-entry palette give indexes 3..15 alpha 255.
                final int transparentValue = index < this.transparentValues.length ? this.transparentValues[index] : 255;
                //Set the alpha to transparentValue
                rgbPixelBuffer[i] = rgbPixelBuffer[i] | (transparentValue << 24);
            } else {
                //Set full opacity otherwise
                rgbPixelBuffer[i] = rgbPixelBuffer[i] | (0xff << 24);
            }
        }
    }

}
