// Stand-in for an absent class of the bundled engine: renders project pages as PDF.
package com.belvovio.viewer.internal.layout6;

import java.util.List;

public class bg extends ProjectRenderOptions {

    @Override
    public String getOutputKind() {
        return "pdf";
    }

    /** Sets whether the content is fitted to the page. */
    public void Ot(final boolean fit) {
        // pages are always laid out to their width
    }

    /** Sets the pages to render. */
    public void aD(final List<Integer> pages) {
        setPages(pages);
    }

    /** Sets the default font. */
    public void ayz(final String fontName) {
        setFontName(fontName);
    }

    /** Sets whether fonts are substituted when missing. */
    public void Ov(final boolean fallback) {
        // the standard PDF fonts are used
    }
}
