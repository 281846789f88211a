// Stand-in for an absent class of the bundled engine: load options of a format converted to PDF with page margins; the input's text is laid out on Apache PDFBox pages.
package com.belvovio.viewer.internal.pdf;

/**
 * Load options with page margins.
 */
public class EpubLoadOptions extends FormatLoadOptions {
    private Margins margins;

    /** @param value the page margins */
    public void setMargins(final Margins value) { this.margins = value; }

    @Override
    protected Margins getMargins() { return this.margins; }
}
