/*
 * For every page in the page tree, passes the page's own resources to the supplied visitor. It
 * then scans the page's nested XObjects and passes each XObject's Font dictionary to the same
 * visitor with the 1-based page number. After each page, the document-level resources, if present,
 * are also visited with index 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pages.PageEntry;

public class PageFontCollector implements PageTask {

    private Document2 document;
    private XpsElementVisitor visitor;

    public PageFontCollector(Document2 document, XpsElementVisitor visitor) {
        this.document = document;
        this.visitor = visitor;
    }

    @Override
    public void process() {
        int pCount = document.getTrailer().getPageTree().getRootNode().getCount();

        GenericList<Integer> tmpList = new GenericList<Integer>();
        // Page numbers run from 1 up to and including the root node's count.
        for (int i = 1; i < pCount + 1; i++) {
            PageEntry pe = document.getTrailer().getPageTree().getPage(i);
            // A runtime failure while visiting a page's resources or XObjects is dropped silently,
            // and the document resources are still visited for that page.
            try {
                if (pe.getNode().getDictionary()!=null && pe.getNode().getDictionary().getResources() != null)
                    this.visitor.visit(pe.getNode().getDictionary().getResources(), i);
                // One visited list is shared across all pages, so an XObject already reached on an
                // earlier page is not visited again for later pages.
                PageXObjectScanner.scanXObjects(pe.getNode().getDictionary(), tmpList, 0, new XpsElementVisitor() {
                    @Override
                    public void visit(PdfDictionary2 res, int pageIndex) {
                        collectFont(res, pageIndex);
                    }
                }, i);
            } catch (RuntimeException ex) {
            }
            // This sits inside the page loop, so the document resources are visited once per page,
            // always with index 0.
            PdfDictionary2 annotationResources = PdfFactory.getDocumentResources(document);
            if (annotationResources != null)
                this.visitor.visit(annotationResources, 0);
        }
    }

    private void collectFont(PdfDictionary2 res, int pageIndex) {
        // Resources without a Font entry, or whose Font entry is not a dictionary, are ignored.
        if (!res.containsKey("Font")) return;
        PdfObject o = res.getOrDefault("Font");
        if (!o.isDictionary()) return;
        visitor.visit(o.getDictionary(), pageIndex);
    }
}
