// Stand-in for an absent class of the bundled engine: options that save a PSD, AI or EPS image as PDF.
package com.belvovio.viewer.internal.c.a.ps.imageoptions;

public class PdfOptions extends com.belvovio.viewer.internal.drawing7.PsdOptionsBase {

    @Override
    public String getOutputKind() {
        return "pdf";
    }

    private com.belvovio.viewer.internal.c.a.ps.f.e.PdfCoreOptions pdfOptions;

    /** Sets the PDF core options. */
    public void setPdfCoreOptions(final com.belvovio.viewer.internal.c.a.ps.f.e.PdfCoreOptions options) {
        this.pdfOptions = options;
    }
}
