// Stand-in for an absent class of the bundled engine: the JPEG device, rendering a page with Apache PDFBox and writing it with the JDK's JPEG writer.
package com.belvovio.viewer.internal.c.a.pd.b;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a page to JPEG.
 */
public class JpegDevice extends ImageDevice {
    private final int quality;

    /** @param quality the JPEG quality 1..100 */
    public JpegDevice(final int quality) {
        super(0, 0, null);
        this.quality = quality;
    }

    @Override
    protected void write(final BufferedImage image, final OutputStream stream) throws IOException {
        jpeg(image, this.quality, stream);
    }
}
