// Stand-in for an absent class of the bundled engine: PDF save options (the default font name), used when Apache PDFBox saves.
package com.belvovio.viewer.internal.pdf;

/**
 * PDF save options.
 */
public class PdfSaveOptions {
    private String defaultFontName;

    /** @param value the font used where a font is missing */
    public void setDefaultFontName(final String value) { this.defaultFontName = value; }
}
