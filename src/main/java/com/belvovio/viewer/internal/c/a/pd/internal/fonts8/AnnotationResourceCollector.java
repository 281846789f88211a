/*
 * Walks a page's annotations and, for each one whose appearance resolves to a form, builds a
 * resources object from that appearance stream's Resources dictionary. It records the resources in
 * the log together with the page, the stream's dictionary and a document-bound wrapper.
 * Annotations with no AP entry, no form appearance or no Resources are skipped. A runtime
 * exception on one annotation skips only that annotation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.annotations.AppearanceResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;

class AnnotationResourceCollector implements ResourceCollector {
    @Override
    public void collect(Page2 page, ResourceLog log) {
        if (page.getPageObject().getAnnotationSet().getEntries() == null
                || page.getPageObject().getAnnotationSet().getEntries().size() == 0) return;
        for (PdfObject annotation : page.getPageObject().getAnnotationSet().getEntries()) {
            try {
                PdfDictionary2 a = annotation.getDictionary();
                if (!a.containsKey("AP")) continue;
                PdfReference apObj = AppearanceResolver.getAppearance(a);
                if (apObj == null) continue;
                // The appearance is accepted when it is a form itself, or when it is indirect and
                // its target's value is a form; any other appearance is passed over.
                if (!apObj.isForm() && (!apObj.isIndirect() || !apObj.getTarget().getValue().isForm()))
                    continue;

                Array2 ap = apObj.getStream();
                PdfObject o = ap.getOrDefault("Resources");
                PdfResources resources = null;
                if (o != null) {
                    resources = PdfObjectFactory.createResources(o.getDictionary());
                }
                if (resources == null) continue;
                log.record(page, PdfFactory.getDictionaryOf(ap), PdfFactory.createEmFromDocument(page.getDocument(), resources));
            } catch (RuntimeException ex) {
                // Failures are handled per annotation, so one malformed entry does not stop the
                // rest of the page from being collected.
                continue;
            }
        }
    }
}
