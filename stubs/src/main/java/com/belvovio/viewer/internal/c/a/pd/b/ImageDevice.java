// Stand-in for an absent class of the bundled engine: an image device that renders one PDF page with Apache PDFBox's PDFRenderer.
package com.belvovio.viewer.internal.c.a.pd.b;

/**
 * Renders a page to an image.
 */
public abstract class ImageDevice extends com.belvovio.viewer.internal.c.a.pd.text.ImageDevice {
    /**
     * @param width the width in pixels, or 0
     * @param height the height in pixels, or 0
     * @param resolution the resolution, or null for 150 DPI
     */
    protected ImageDevice(final int width, final int height, final com.belvovio.viewer.internal.c.a.pd.text.Resolution resolution) {
        super(width, height, resolution);
    }
}
