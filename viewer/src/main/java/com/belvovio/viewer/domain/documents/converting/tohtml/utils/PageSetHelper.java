package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

import com.belvovio.viewer.internal.layout7.PageRange;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.licensing.PageCountLimiter;
import com.belvovio.viewer.options.HtmlViewOptions;

/**
 * Builds the page set that a word-processing document saves to HTML.
 */
public final class PageSetHelper {
    private PageSetHelper() {
    }

    /**
     * Creates the page set for one HTML page: every page the licence state allows when the whole
     * document is rendered into one page at its original size (the case in which the document
     * reports a single page), otherwise the requested page alone. Returns the page set, with
     * 0-based indexes.
     */
    public static PageSet createPageSet(HtmlViewOptions options, int pageCount, int pageNumber) {
        if (options.isRenderWholeDocument() && options.isUseOriginalSize() && pageCount > 0) {
            return new PageSet(new PageRange[]{new PageRange(0, PageCountLimiter.limit(pageCount) - 1)});
        }
        int index = Math.max(0, pageNumber - 1);
        return new PageSet(new PageRange[]{new PageRange(index, index)});
    }
}
