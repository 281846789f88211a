// Stand-in for an absent class of the bundled engine: options for saving a diagram page as a raster image (drawn with POI's XDGF renderer).
package com.belvovio.viewer.internal.visio;

/**
 * Raster image save options.
 */
public class ImageSaveOptions extends SaveOptionsBase {
    private final int saveFormat;
    private int resolution = 96;
    private int pagesMode;

    /** Options for the format (4 PNG, 7 JPEG). */
    public ImageSaveOptions(final int saveFormat) {
        this.saveFormat = saveFormat;
    }

    /** The format (4 PNG, 7 JPEG). */
    public int getSaveFormat() {
        return this.saveFormat;
    }

    /** Sets how pages are saved: 1 one page per image. */
    public void setPageSaveMode(final int mode) {
        this.pagesMode = mode;
    }

    /** The resolution in DPI. */
    public int getResolution() {
        return this.resolution;
    }
}
