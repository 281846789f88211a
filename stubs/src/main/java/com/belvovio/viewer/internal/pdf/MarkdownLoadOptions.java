// Stand-in for an absent class of the bundled engine: load options of a format converted to PDF; the input's text is laid out on Apache PDFBox pages (a PDF input is opened as it is).
package com.belvovio.viewer.internal.pdf;

/**
 * Load options of a format converted to PDF pages.
 */
public class MarkdownLoadOptions extends FormatLoadOptions {
}
