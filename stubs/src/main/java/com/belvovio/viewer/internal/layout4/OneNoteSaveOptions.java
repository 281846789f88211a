// Stand-in for an absent part of the bundled engine: what OneNote pages are saved with (first page,
// page count, fonts, output format).
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.fonts3.DocumentFontsSubsystem;

public abstract class OneNoteSaveOptions {

    private int pageIndex;
    private int pageCount = 1;
    private DocumentFontsSubsystem fonts;

    /** "png", "jpeg", "html" or "pdf". */
    public abstract String getOutputKind();

    /** Sets the first page (zero-based). */
    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /** Sets the number of pages. */
    public void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    /** Sets the fonts the pages are drawn with. */
    public void setFonts(final DocumentFontsSubsystem fonts) {
        this.fonts = fonts;
    }

    public DocumentFontsSubsystem getFonts() {
        return this.fonts;
    }
}
