// Stand-in for an absent class of the bundled engine: the PNG device, rendering a page with Apache PDFBox and writing it with ImageIO.
package com.belvovio.viewer.internal.c.a.pd.text;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a page to PNG.
 */
public class PngDevice extends ImageDevice {
    /**
     * @param width the width in pixels
     * @param height the height in pixels
     */
    public PngDevice(final int width, final int height) {
        super(width, height, null);
    }

    @Override
    protected void write(final BufferedImage image, final OutputStream stream) throws IOException {
        png(image, stream);
    }
}
