// Stand-in for an absent class of the bundled engine: the document information a PDF an image is
// saved as is written with. The image stand-ins write their PDF pages with PDFBox; this object
// carries no entry of its own.
package com.belvovio.viewer.internal.imaging.metadata;

/**
 * The document information of a PDF save; none is added.
 */
public class PdfDocumentInfo {
}
