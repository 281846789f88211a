// Stand-in for an absent class of the bundled engine: the formatter of an HTML export, holding its event listener.
package com.belvovio.viewer.internal.shapes3;

/**
 * HTML formatter.
 */
public class HtmlFormatter {
    private final HtmlExportListener listener;

    HtmlFormatter(final HtmlExportListener listener) {
        this.listener = listener;
    }

    /** The listener whose events wrap the markup. */
    public HtmlExportListener getListener() {
        return this.listener;
    }
}
