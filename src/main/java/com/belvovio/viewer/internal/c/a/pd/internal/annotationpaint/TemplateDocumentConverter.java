/*
 * Converts every page listed in the document catalog into a new page of the target document, in
 * catalog order. For each page it builds a TemplatePageConverter and takes that page's template
 * sub-pages, sorted by z-order. It sizes the target page from the catalog, the page's resources
 * and the first template's resources. Templates are drawn first, then the page's own content, then
 * watermarks, so later output lands above earlier output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annotationpaint;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.Catalog;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.LocatedObject;
import com.belvovio.viewer.internal.ofd.OfdContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.page.OfdPage;

import java.util.Iterator;

public class TemplateDocumentConverter {
    private final OfdReader owner;
    private final OfdContainer documentContext;

    TemplateDocumentConverter(OfdReader owner, OfdContainer documentContext) {
        this.owner = owner;
        this.documentContext = documentContext;
    }

    final void convert(Document2 target) {
        // The catalog is fetched once and used both for the page list and for the page box lookup.
        Catalog doc = owner.getDocument(documentContext);

        for (LocatedObject pageRef : doc.getPages()) {
            Page2 page = target.getPages().add();
            TemplatePageConverter converter = new TemplatePageConverter(this.owner, pageRef, this.documentContext);

            GenericList<TemplatePageConverter> subConverters = converter.getSubPages();

            OfdPage templateRes = null;
            // With no templates, templateRes stays null and the page box comes from the catalog
            // and the page resources alone.
            if (subConverters.size() > 0) {
                templateRes = subConverters.get_Item(0).getResources();
            }

            Rectangle2 pageSize = GeometryUtils.getPageBox(doc, converter.getResources(), templateRes);
            // Only the sizes given to setPageSize go through toPoints; pageSize itself stays in
            // source units and is passed unconverted to every draw call and to the watermark
            // writer.
            page.setPageSize(GeometryUtils.toPoints(pageSize.getWidth()), GeometryUtils.toPoints(pageSize.getHeight()));

            // Write content from all sub pages.
            Iterator iterator = subConverters.iterator();
            try {
                while (iterator.hasNext()) {
                    ((TemplatePageConverter) iterator.next()).draw(pageSize, page);
                }
            } finally {
                // The iterator is disposed when it implements Disposable, even if a draw throws.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Write content from this page.
            converter.draw(pageSize, page);

            // Process and write watermarks.
            new WatermarkWriter(owner, documentContext, pageRef).write(page, pageSize);
        }
    }
}
