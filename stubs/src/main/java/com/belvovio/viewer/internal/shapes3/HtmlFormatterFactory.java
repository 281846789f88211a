// Stand-in for an absent class of the bundled engine: creates HTML formatters.
package com.belvovio.viewer.internal.shapes3;

/**
 * Factory of HTML formatters.
 */
public final class HtmlFormatterFactory {
    private HtmlFormatterFactory() {
    }

    /** A formatter that raises its events on the given listener. */
    public static HtmlFormatter create(final HtmlExportListener listener) {
        return new HtmlFormatter(listener);
    }
}
