// Stand-in for an absent class of the bundled engine: raster image options of a diagram page rendered for a PNG view.
package com.belvovio.viewer.internal.visio;

/**
 * Image options of a rendered page.
 */
public class am extends ImageSaveOptions {
    /** Options for the format (4 PNG, 7 JPEG). */
    public am(final int saveFormat) {
        super(saveFormat);
    }
}
