/*
 * Turns one page, or one template page, into drawing operators on a target page. A converter is
 * built either from a page reference or from a template-page layer, and getResources loads the
 * matching element from the reader and caches it. getSubPages matches the page's template ids
 * against the catalog's template pages and wraps each match in a new converter. draw paints every
 * content layer through an AnnotationPainter and appends the resulting operators to the target.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annotationpaint;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.external.ExternalFormRef;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Comparer2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.Catalog;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.Layer2;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.LocatedObject;
import com.belvovio.viewer.internal.ofd.OfdContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PageLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.page.OfdPage;
import com.belvovio.viewer.internal.c.a.pd.internal.page.TemplateInfo;

import java.util.Iterator;

class TemplatePageConverter {
    private OfdReader owner;
    private LocatedObject page;
    private Layer2 pageRef;
    private OfdContainer documentContext;
    /**
     * Loaded lazily by getResources; a null result is not cached, so the lookup repeats on the
     * next call.
     */
    private OfdPage cachedResources;

    final OfdPage getResources() {
        if (cachedResources != null) {
            return cachedResources;
        }

        // Each constructor sets one of page and pageRef and leaves the other null, so at most one
        // of these branches loads an element.
        if (page != null) {
            cachedResources = owner.getPageElement(documentContext, page);
        }

        if (pageRef != null) {
            cachedResources = owner.getTemplateElement(documentContext, pageRef);
        }

        return cachedResources;
    }

    TemplatePageConverter(OfdReader owner, LocatedObject page, OfdContainer documentContext) {
        super();
        this.owner = owner;
        this.page = page;
        this.documentContext = documentContext;
    }

    TemplatePageConverter(OfdReader owner, Layer2 pageRef, OfdContainer documentContext) {
        super();
        this.owner = owner;
        this.pageRef = pageRef;
        this.documentContext = documentContext;
    }

    final void draw(Rectangle2 pageSize, Page2 target) {
        // Layers are painted in list order, each with its own painter and an external form looked
        // up by the layer's resource ref; a layer's operators are appended right after it is
        // painted, so a later layer draws over an earlier one.
        for (PageLayer layer : this.getResources().getContents()) {
            ExternalFormRef template = owner.getExternalForm(documentContext, layer.getResourceRef());

            AnnotationPainter painter = new AnnotationPainter(owner, documentContext, target.getResources(), pageSize, template);
            for (Object element : layer.getElements()) {
                painter.addAnnotation(target, element);
            }

            target.getContents().addContents(painter.getOperators());
        }
    }

    /**
     * Returns one converter per template page referenced by this page, with the lowest z-order
     * first.
     */
    final GenericList<TemplatePageConverter> getSubPages() {
        GenericList<Layer2> pageRefs = new GenericList<Layer2>();

        // Resolve template page references.
        Catalog doc = owner.getDocument(documentContext);

        for (TemplateInfo templ : this.getResources().getTemplates()) {
            for (Layer2 templateRef : doc.getCommonData().getTemplatePages()) {
                // Only the low 32 bits of each id take part in the comparison, read as unsigned.
                // Every matching template page is added, so one id matching two catalog entries
                // yields two converters, and an id with no match adds nothing.
                if ((templateRef.getId() & 0xffffffffL) == (templ.getTemplateId() & 0xffffffffL)) {
                    pageRefs.addItem(templateRef);
                }
            }
        }

        // Sort them by z-order.
        pageRefs.sort(new Comparer2<Layer2>() {
            @Override
            public int compare(Layer2 x, Layer2 y) {
                return TemplatePageConverter.compareByZOrder(x, y);
            }

            public String describe() {
                return "Aspose.Pdf.OFD.Converters.PageConverter.CompareByZOrder(Aspose.Pdf.Ofd.Models.Documents.OfdTemplatePageRef,Aspose.Pdf.Ofd.Models.Documents.OfdTemplatePageRef)";
            }
        });

        // Convert refs into page converters.
        GenericList<TemplatePageConverter> converters = new GenericList<TemplatePageConverter>();
        Iterator iterator = pageRefs.iterator();
        try {
            while (iterator.hasNext()) {
                Layer2 pageRef = (Layer2) iterator.next();
                // These converters use the Layer2 constructor, so their getResources loads a
                // template element rather than a page element; TemplateDocumentConverter does not
                // ask them for sub-pages of their own.
                converters.addItem(new TemplatePageConverter(owner, pageRef, documentContext));
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return converters;
    }

    /**
     * Returns -1, 1 or 0 instead of a difference, so extreme z-orders cannot overflow; for
     * example, z-orders 5 and 2 give 1.
     */
    private static int compareByZOrder(Layer2 x, Layer2 y) {
        // Sorts in ascending z-order.
        return x.getZOrder() < y.getZOrder() ? -1 : (x.getZOrder() > y.getZOrder() ? 1 : 0);
    }
}
