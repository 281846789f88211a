// Stand-in for an absent class of the bundled engine: renders project pages as PDF.
package com.belvovio.viewer.internal.layout6;

public class ProjectPdfRenderOptions extends ProjectRenderOptions {

    @Override
    public String getOutputKind() {
        return "pdf";
    }

    /** Sets whether the content is fitted to the page. */
    public void Ot(final boolean fit) {
        // pages are always laid out to their width
    }

    /** Sets whether fonts are substituted when missing. */
    public void Ov(final boolean fallback) {
        // the standard PDF fonts are used
    }
}
