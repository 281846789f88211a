package com.belvovio.viewer.internal.bundled.lib.ps.internal.pdf;

/**
 * PDF namespace.
 *
 */
public final class PdfNamespace {
    /**
     * PDF namespace prefix
     */
    public static final String PREFIX = "pdf";

    /**
     * Prevents from initialization
     */
    private PdfNamespace() {
    }
}
