// Stand-in for an absent class of the bundled engine: the PNG device, rendering a page with Apache PDFBox and writing it with ImageIO.
package com.belvovio.viewer.internal.c.a.pd.b;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a page to PNG.
 */
public class PngDevice extends ImageDevice {
    /** Renders at 150 DPI. */
    public PngDevice() {
        super(0, 0, null);
    }

    /** @param resolution the resolution */
    public PngDevice(final Resolution resolution) {
        super(0, 0, resolution);
    }

    /**
     * @param width the width in pixels
     * @param height the height in pixels
     * @param resolution the resolution
     */
    public PngDevice(final int width, final int height, final Resolution resolution) {
        super(width, height, resolution);
    }

    @Override
    protected void write(final BufferedImage image, final OutputStream stream) throws IOException {
        png(image, stream);
    }
}
