/*
 * Wraps one page annotation as a layout item whose extent is the annotation's own rectangle. The
 * constructor checks the source document's field list to see if the annotation is the widget of a
 * form field. On layout, the annotation object is copied into the target page's document and added
 * to that page's annotations. Form-field widgets are also appended to the AcroForm entry of the
 * catalog. The copy's rectangle is then moved vertically to the requested top.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flatten;

import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.FormFieldAnnotation;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;

class AnnotationElement extends LayoutItem {
    private AnnotationBase annotation;

    @Override
    public Rectangle3 getExtent() {
        return this.annotation.getRect();
    }

    private boolean hasAcroForm;

    public AnnotationElement(ElementCollector owner, AnnotationBase a) {
        super(owner);
        this.annotation = a;
        this.hasAcroForm = false;

        // The annotation belongs to a form field if a field shares its object number.
        for (FormFieldAnnotation f : owner.getPage().getDocument().getFieldList()) {
            // The loop does not stop at the first match, so every field is checked. Only the
            // object number is compared; the generation number is not.
            if (f instanceof FormField &&
                    ((FormField) f).getAnnotationObject().getObjectNumber() == a.getAnnotationObject().getObjectNumber()) {
                this.hasAcroForm = true;
            }
        }
    }

    @Override
    protected void layout(Page2 page, double yTop) {
        // The annotation object is fetched through the target document's object table, so the copy
        // belongs to that document rather than the source page.
        AnnotationBase copy = AnnotationBase
                .createAnnotation(page.getDocument().getPdfObjects().getObject(this.annotation.getAnnotationObject()).asIndirect(), page);
        page.getAnnotations().add(copy);

        if (this.hasAcroForm) {

            // The AcroForm entry is created once, the first time a form-field widget is laid out
            // on a document without one. It is stored as a new indirect object that takes the next
            // free object number.
            if (!page.getDocument().getCatalog().getRoot().asDictionary().containsKey("AcroForm")) {
                PdfArrayWrapper fields = new PdfArrayWrapper(TypeHelper.cast(page.getDocument().getCatalog().getRoot(), EngineObjectStore.class));
                IndirectObject acroFormRef = new IndirectObject(TypeHelper.cast(page.getDocument().getCatalog().getRoot(), EngineObjectStore.class), TypeHelper
                        .cast(page.getDocument().getCatalog().getRoot(), EngineObjectStore.class).getObjectCounter().nextNumber(), 0, fields);
                page.getDocument().getCatalog().getRoot().asDictionary().set("AcroForm", acroFormRef);
            }

            // Runs for every form-field widget, including when the entry already existed.
            page.getDocument().getCatalog().getRoot().asDictionary().get("AcroForm").asArray().add(copy.getAnnotationObject());
        }

        PdfArray rect = copy.getDictionary().get("Rect").asArray();

        // Move the rectangle to the new vertical position, keeping its height.
        final double height = rect.get(3).asNumber().toDouble() - rect.get(1).asNumber().toDouble();
        rect.set(1, new PdfReal(yTop));
        rect.set(3, new PdfReal(yTop + height));

        // Stores the edited array back under Rect in the copy's dictionary.
        copy.getDictionary().set("Rect", rect);
    }
}
