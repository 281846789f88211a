/*
 * Renders one page of a PDF stream into RenderedPage objects and serves as the PageLoader that
 * ConversionRunner registers with the typesetter config. loadPages only delegates to readPages,
 * which opens the document, checks the page number, renders through preparePagesInternal with
 * Aps-format options and returns a non-empty list. The source document is disposed and text caches
 * are cleared on every exit path.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.LoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.loaders.PageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.foundation.rendering.RenderedPage;

import java.util.List;

class PageReader extends DocumentSaveHelper implements PageLoader {

    public final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<RenderedPage> readPages(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream input, int pageNumber) throws LoadException {
        PdfDocument src = new PdfDocument(input);
        try {
            // Page numbers are 1-based: for a three-page document only 1 to 3 pass, and 0 or 4
            // throw a LoadException carrying the page count.
            if (pageNumber < 1 || pageNumber > src.getPages().size()) {
                throw new LoadException("PDF", src.getPages().size());
            }

            PdfPageRenderer renderer = null;
            try {
                PageOptions options = new PageOptions();
                options.setPageNumbers(new int[]{pageNumber});
                // Single-element arrays act as out parameters. The renderer is copied back out so
                // the finally block below can reach it.
                PdfPageRenderer[] rendererRef = {renderer};
                int[] countRef = {0};
                GenericList<RenderedPage> prepared = preparePagesInternal(src, rendererRef, options, countRef, true);
                renderer = rendererRef[0];
                int count = countRef[0];

                GenericList<RenderedPage> pages = prepared;
                if (pages == null) {
                    pages = new GenericList<RenderedPage>();
                }

                // Callers never get an empty list: a blank 595 by 842 page stands in when nothing
                // was rendered.
                if (pages.size() == 0) {
                    pages.addItem(new RenderedPage(595.0F, 842.0F));
                }

                return pages;
            } finally {
                // This runs even when rendering throws. Annotation flags are applied only if a
                // renderer was produced and it reports PDFX compliance.
                if (renderer != null && renderer.isPdfxCompliant()) {
                    renderer.applyAnnotationFlags();
                }
                TextElement2.clearAllCaches();
            }
        } finally {
            if (src != null) {
                src.dispose();
            }
        }
    }

    @Override
    public List loadPages(Stream inputStream, int pageNumber) throws Exception {
        return readPages(inputStream, pageNumber);
    }

    private static class PageOptions extends SaveOptions implements IntArrayProvider {
        private int[] pageNumbers;

        PageOptions() {
            format = SaveFormat.Aps;
        }

        @Override
        public final int[] getPageNumbers() {
            return pageNumbers;
        }

        public final void setPageNumbers(int[] value) {
            pageNumbers = value;
        }
    }
}
