/*
 * Abstract CidSetStream for a document resource whose subclasses supply getName.
 */
package com.belvovio.viewer.internal.pdf.content;

public abstract class NamedResource2
        extends CidSetStream {
    protected NamedResource2(PdfDocument document) throws Exception {
        super(document);
    }

    public abstract String getName();
}
