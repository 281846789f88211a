// Stand-in for an absent class of the bundled engine: options that save a PSD, AI or EPS image as PDF.
package com.belvovio.viewer.internal.c.a.ps.imageoptions;

public class f extends com.belvovio.viewer.internal.drawing7.ab {

    @Override
    public String getOutputKind() {
        return "pdf";
    }

    private com.belvovio.viewer.internal.c.a.ps.f.e.a pdfOptions;

    /** Sets the PDF core options. */
    public void b(final com.belvovio.viewer.internal.c.a.ps.f.e.a options) {
        this.pdfOptions = options;
    }
}
