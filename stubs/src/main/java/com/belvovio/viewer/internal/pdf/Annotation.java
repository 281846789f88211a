// Stand-in for an absent class of the bundled engine: one annotation of a page; flattening draws its appearance into the page content with Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * One annotation of a page.
 */
public class Annotation {
    private final PDPage page;
    private final PDAnnotation annotation;
    private final org.apache.pdfbox.pdmodel.PDDocument document;

    Annotation(final PDPage page, final org.apache.pdfbox.pdmodel.PDDocument document, final PDAnnotation annotation) {
        this.page = page;
        this.document = document;
        this.annotation = annotation;
    }

    /** @return the PDFBox annotation */
    public PDAnnotation getAnnotation() {
        return this.annotation;
    }

    /** @return the annotation type */
    public AnnotationSubtype getSubtype() {
        return AnnotationSubtype.of(this.annotation.getSubtype());
    }

    /**
     * Draws the annotation's appearance into the page content and removes the annotation.
     */
    public void flatten() {
        Flattener.flatten(this.document, this.page, this.annotation);
        new AnnotationList(this.page, this.document).remove(this);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof Annotation
                && ((Annotation) other).annotation.getCOSObject() == this.annotation.getCOSObject();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this.annotation.getCOSObject());
    }
}
