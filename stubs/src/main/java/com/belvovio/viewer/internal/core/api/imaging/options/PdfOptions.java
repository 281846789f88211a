// Stand-in for an absent class of the bundled engine: options that save an image as PDF.
package com.belvovio.viewer.internal.core.api.imaging.options;

public class PdfOptions extends com.belvovio.viewer.internal.drawing3.ImageOptionsBase {

    @Override
    public String getOutputKind() {
        return "pdf";
    }

    private Object documentInfo;
    private Object pdfOptions;

    /** Sets the document information written with the PDF. */
    public void setDocumentInfo(final Object info) {
        this.documentInfo = info;
    }

    /** Sets the PDF core options. */
    public void setPdfCoreOptions(final Object options) {
        this.pdfOptions = options;
    }
}
