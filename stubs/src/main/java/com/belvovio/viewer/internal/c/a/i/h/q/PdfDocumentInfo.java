// Stand-in for an absent class of the bundled engine: the document information a PDF is saved with.
package com.belvovio.viewer.internal.c.a.i.h.q;

public class PdfDocumentInfo {
}
