// Stand-in for a class of the bundled engine that cannot compile here: options for saving diagram pages as PDF (pages drawn with POI's XDGF renderer, written by PDFBox).
package com.belvovio.viewer.internal.visio;

/**
 * PDF save options.
 */
public class PdfSaveOptions extends SaveOptionsBase {
    private int resolution = 96;

    /** The resolution of the drawn pages in DPI. */
    public int getResolution() {
        return this.resolution;
    }
}
