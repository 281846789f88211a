/*
 * Applies font-usage runs to a document's pages. process accepts only arrays of FontUsage, wraps
 * them in a PageRunProcessor and flushes it; any other run type throws NotSupportedException4.
 * Flushing first groups the runs' font ids by page number, then cleans each affected page's
 * resources under the global PdfDocument lock and validates the page. Only after that does each
 * run's font owner receive an update with its font face.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.UnusedResourceCleaner;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class GlyphRunApplier<T extends List2> implements RunProcessor<T> {
    /**
     * Pages are looked up by index through this document's metadata when runs are flushed.
     */
    private Document2 document;

    public GlyphRunApplier(Document2 document) {
        this.document = document;
    }

    @Override
    public void process(T[] runs) {
        // The check is on the array's runtime type, not on T. Null is passed because this
        // flushChanges override never reads its argument.
        if (TypeHelper.is(runs, FontUsage[].class))
            (new PageRunProcessor(document, TypeHelper.as(runs, FontUsage[].class))).flushChanges((Dictionary3<Integer, FontFaceInfo>) null);
        else
            throw new NotSupportedException4();
    }

    class PageRunProcessor extends UnusedResourceCleaner {
        private final FontUsage[] runs;

        public PageRunProcessor(Document2 document, FontUsage[] runs) {
            super(document, null, null);
            this.runs = runs;
        }

        @Override
        public void flushChanges(Dictionary3<Integer, FontFaceInfo> usedFonts) {
            // Every affected page is cleaned before any font owner is updated.
            removeUnusedFonts();
            for (FontUsage run : runs) {
                FontFaceInfo fontFace = run.getFont();
                fontFace.getOwner().update(fontFace);
            }
        }

        protected Dictionary3<Integer, GenericList<Integer>> removeUnusedFonts() {
            // The callback hands each page, together with the font ids recorded for it, to
            // cleanPageResources.
            return processPages(new VoidTask() {
                @Override
                public void runOnDocument(Page2 page, GenericList<Integer> fontIds) {
                    PageRunProcessor.this.cleanPageResources(page, fontIds);
                }
            });
        }

        protected Dictionary3<Integer, GenericList<Integer>> processPages(VoidTask taskProcessPage) {
            Dictionary3<Integer, GenericList<Integer>> usedObjects = new Dictionary3<Integer, GenericList<Integer>>();

            // Builds a page-to-font-ids map. For example, a run for font 3 on pages 0 and 2 plus a
            // run for font 5 on page 2 gives {0:[3], 2:[3,5]}. Ids are appended without removing
            // duplicates.
            for (FontUsage run : runs) {
                for (int runPage : run.getPageNumbers()) {
                    if (!usedObjects.containsKey(runPage))
                        usedObjects.addItem(Integer.valueOf(runPage), new GenericList<Integer>());
                    usedObjects.get_Item(runPage).addItem(run.getFont().getFontId());
                }
            }

            for (Object pageIndexObj : usedObjects.getKeys()) {
                int pageIndex = TypeHelper.unbox(pageIndexObj, int.class).intValue();
                Page2 page = GlyphRunApplier.this.document.getMetadata().getPage(pageIndex);
                // The page contents are cleared before the task runs. The finally block compacts
                // them and releases the lock even if the task throws, so a failure on one page
                // never leaves the lock held.
                page.getContents().clearItems();
                PdfDocument.lock();
                try {
                    taskProcessPage.runOnDocument(page, usedObjects.get_Item(Integer.valueOf(pageIndex)));
                } finally {
                    page.getContents().compact();
                    PdfDocument.unlock();
                }
                // Validation happens after the lock is released, and the owning document is
                // validated too when the page has one.
                page.validate();
                if (page.getDocument() != null) {
                    page.getDocument().validate();
                }
            }

            return usedObjects;
        }
    }
}
