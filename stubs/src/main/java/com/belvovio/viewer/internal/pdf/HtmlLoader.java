// Stand-in for an absent class of the bundled engine: the HTML-to-PDF loader; the HTML's text (read with jsoup) is laid out on Apache PDFBox pages.
package com.belvovio.viewer.internal.pdf;

import java.io.InputStream;

/**
 * Loads HTML as a PDF document.
 */
public class HtmlLoader {
    /**
     * Converts HTML to a PDF document.
     *
     * @param stream the HTML
     * @param options the HTML load options
     * @return the document
     */
    public aF load(final InputStream stream, final HtmlLoadOptions options) {
        return new aF(stream, options);
    }
}
