package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.PixelReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;

/**
 * ImageRowWriter for RGB with a transparency key.
 */
public class RgbKeyWriter extends ImageRowWriter {

    /**
     * Whether a transparency key is set.
     */
    private boolean hasKey;

    /**
     * The RGB value of the transparency key; matching pixels stay fully transparent.
     */
    private int keyRgb = 0;

    /**
     * Constructor.
     *
     * @param source The ScanlineSource
     * @param image The image to write
     */
    public RgbKeyWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);
        this.hasKey = source.getMetadata().getTransparency() != null;
        if (this.hasKey) {
            int[] rgbValues = source.getMetadata().getTransparency().getRgbKey();
            // The key is packed without alpha, e.g. (255, 0, 0) gives 0x00FF0000. This is why
            // fillRow compares before ORing alpha in.
            this.keyRgb = rgbValues[0] << 16 | rgbValues[1] << 8 | rgbValues[2];
        }
    }

    /**
     * Fills row of pixels with RGB values.
     *
     * @param scanLine         The ScanLine representing a row of pixels
     * @param rgbPixelBuffer An integer buffer to fill with rgb values
     */
    @Override
    protected void fillRow(final ScanLine scanLine, final int[] rgbPixelBuffer) {
        for (int i = 0; i < rgbPixelBuffer.length; i++) {
            //Grab RGB into the buffer
            rgbPixelBuffer[i] = PixelReader.rgbFromSamples(scanLine, i);
            //Set opaque alpha unless the pixel matches the key
            if (!this.hasKey || rgbPixelBuffer[i] != this.keyRgb) {
                // A pixel equal to the key keeps alpha 0 and is fully transparent. Every other
                // pixel gets 0xFF in bits 24-31.
                rgbPixelBuffer[i] = rgbPixelBuffer[i] | (255 << 24);
            }
        }
    }
}
