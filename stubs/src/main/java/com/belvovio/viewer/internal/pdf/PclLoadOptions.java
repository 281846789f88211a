// Stand-in for an absent class of the bundled engine: load options of a format converted to PDF with one flag; the input's text is laid out on Apache PDFBox pages.
package com.belvovio.viewer.internal.pdf;

/**
 * Load options with a flag.
 */
public class PclLoadOptions extends FormatLoadOptions {
    private boolean flag;

    /** @param value the flag */
    public void vn(final boolean value) { this.flag = value; }
}
