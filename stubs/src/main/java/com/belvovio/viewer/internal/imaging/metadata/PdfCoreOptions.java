// Stand-in for an absent class of the bundled engine: the core options of a PDF an image is saved as.
// The image stand-ins write their PDF pages with PDFBox; this object carries no setting of its own.
package com.belvovio.viewer.internal.imaging.metadata;

/**
 * The core options of a PDF save; the defaults are used.
 */
public class PdfCoreOptions {
}
