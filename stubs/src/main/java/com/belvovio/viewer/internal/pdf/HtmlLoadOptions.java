// Stand-in for an absent class of the bundled engine: HTML load options for the HTML-to-PDF conversion (HtmlLoader), whose text is laid out on Apache PDFBox pages.
package com.belvovio.viewer.internal.pdf;

/**
 * HTML load options.
 */
public class HtmlLoadOptions extends FormatLoadOptions {
    private boolean renderToSinglePage;

    /** @param value whether the whole HTML goes on one page */
    public void setRenderToSinglePage(final boolean value) { this.renderToSinglePage = value; }

    @Override
    void lay(final aF document, final byte[] data) {
        document.addTextPages(textOf(data), getMargins(), 10f, this.renderToSinglePage);
    }
}
