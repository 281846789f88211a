/*
 * Rewrites the text on pages that use subsetted fonts so that it draws with the replacement fonts
 * held in a usage map keyed by font id. applySubset builds a SubsetApplier. It gathers the page
 * numbers named in the usages and visits those pages in ascending order. On each page it swaps the
 * font and text of every matching painter, then validates the page and its document.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ContentStreamProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;

import java.util.Iterator;

/**
 * Performs font subsetting.
 */
public class FontSubsetter2 implements FontSubsetterCallback {

    /** The document. */
    private final Document2 document;

    /**
     * Creates a new font subsetter.
     *
     * @param document  the document
     */
    public FontSubsetter2(Document2 document) {
        this.document = document;
    }

    @Override
    public void subsetFonts(Dictionary3<Integer, List2> codes) {
        throw new NotSupportedException4();
    }

    @Override
    public void applySubset(Dictionary3<Integer, UsedCodes> usages) {
        new SubsetApplier(this.document,usages).apply();
    }

    private static class SubsetApplier implements PageContentVisitor {
        /** The document. */
        private Document2 document;
        
        /** The usages. */
        private Dictionary3<Integer, UsedCodes> usages;
        
        /**
         * Creates a new subset applier.
         *
         * @param document  the document
         * @param usages  the usages
         */
        public SubsetApplier(Document2 document,
                             Dictionary3<Integer, UsedCodes> usages) {
            this.document = document;
            this.usages = usages;
        }

        public void apply() {
            // Each usage's codes are read as page numbers and merged without duplicates, then
            // sorted, so each page is processed once and in order. Example: usages {5:[3,1],
            // 9:[1,2]} give pages 1, 2, 3.
            GenericList<Integer> sortedPages = new GenericList<Integer>();
            for (Iterator<Integer> iterator = usages.getKeys().iterator(); iterator.hasNext();) {
                int value = TypeHelper.unbox(iterator.next(), int.class);
                Integer[] codes = usages.get_Item(value).getCodes();
                for (int i = 0; i < codes.length; i++) {
                    int code = codes[i];
                    if (!sortedPages.containsItem(code)) {
                        sortedPages.addItem(code);
                    }
                }
            }
            sortedPages.sort();
            ResourceCollector collector = ResourceFactory.createResourceCollector();
            for (Iterator<Integer> iterator = sortedPages.iterator(); iterator.hasNext();) {
                int value = TypeHelper.unbox(iterator.next(), int.class);
                Page2 page = this.document.getMetadata().getPage(value);
                // After processing, the page is validated, and then its owning document when it
                // has one.
                processPage(page, collector);
                page.validate();
                if (page.getDocument() != null) {
                    page.getDocument().validate();
                }
            }
        }

        /**
         * Processes the page.
         *
         * @param page  the page
         * @param collector  the collector
         */
        private void processPage(Page2 page, ResourceCollector collector) {
            // Runs the swap on the page's own contents first, then hands the page to the collector
            // with this applier as visitor.
            this.visit(page, page.getContents(), page.getResources());
            collector.collect(page, this);
        }

        @Override
        public void visit(Page2 page, OperatorCollection contents,
                          PageResources resources) {
            // Missing or empty content has no text to rewrite.
            if (contents == null || contents.size() == 0) {
                return;
            }

            PageTextExtractor extractor = new PageTextExtractor(page, resources, contents);
            TextHighlight[] highlights = extractor.findWords(StringHelper.EMPTY, false);
            ContentStreamProcessor streamProcessor = extractor.getLayout();

            // A marked-content section is opened on the extractor's layout processor before any
            // painter is handled, so one section is open while painters run and the finally block
            // closes it.
            streamProcessor.beginMarkedContent();

            try {
                for (TextHighlight highlight : highlights) {
                    for (int i = 0; i < highlight.getPainters().length; i++) {
                        AbstractTextPainter painter = highlight.getPainters()[i];
                        FontFaceInfo fontInfo = painter.getGraphicsState().getFont();
                        // Painters whose font id has no usage entry are left untouched.
                        if (this.usages.containsKey(fontInfo.getId())) {
                            fontInfo = this.usages.get_Item(fontInfo.getId()).getFont();
                            // The text is read through the encoding of the replacement font, not
                            // through the painter's original font.
                            String pageText = painter.getResources().
                                                getEncoding(fontInfo).
                                                getText();
                            // When a painter belongs to a different processor, the open section is
                            // closed on the old one and a new one is begun on the painter's, so
                            // begin and end stay paired per processor.
                            if (!ObjectHelper.areEqual(painter.getPage(),
                                streamProcessor)) {
                                streamProcessor.endMarkedContent();
                                streamProcessor = painter.getPage();
                                streamProcessor.beginMarkedContent();
                            }
                            painter.applyContent(fontInfo, pageText, true);
                            if (TypeHelper.isInstance(fontInfo, Type0Font.class)) {
                                painter.onLayout();
                            }
                        }
                    }
                }
            } finally {
                // Closes the section on whichever processor is current, also when a painter throws
                // partway through.
                streamProcessor.endMarkedContent();
            }
        }
    }
}
