// Stand-in for an absent class of the bundled engine: PDF export settings of a presentation (pages drawn by POI, written by PDFBox).
package com.belvovio.viewer.internal.shapes3;

/**
 * PDF export settings.
 */
public class PdfSaveSettings extends PresentationSaveSettings {
    private boolean showHiddenSlides;
    private int resolution = 96;

    /** Sets whether hidden slides are exported. */
    public void setShowHiddenSlides(final boolean show) {
        this.showHiddenSlides = show;
    }

    /** Sets the resolution of the drawn page images, in DPI. */
    public void setResolution(final int dpi) {
        this.resolution = dpi;
    }

    /** The resolution in DPI. */
    public int getResolution() {
        return this.resolution;
    }
}
