package com.belvovio.viewer.results;

/**
 * View info of a PDF document.
 */
public interface PdfViewInfo extends ViewInfo {
    /**
     * Whether the document allows printing.
     */
    boolean isPrintingAllowed();
}
