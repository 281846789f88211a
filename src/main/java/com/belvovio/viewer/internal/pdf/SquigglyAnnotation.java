package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

/**
 * Represents markup annotation used to oscillate the text.
 */
public final class SquigglyAnnotation extends MarkupAnnotation2 {
    /**
     * Gets the type of the annotation.
     *
     * @return The type of the annotation.
     */
    @Override
    public AnnotationType getAnnotationType() {
        // This class adds only the type to what MarkupAnnotation2 provides. It builds no
        // appearance operators of its own.
        return AnnotationType.Squiggly;
    }

    /**
     * Initializes a new instance of the {@link SquigglyAnnotation} class.
     *
     * @param objectRef Object reference.
     * @param page      Instance of {@link Document2} class.
     */
    SquigglyAnnotation(PdfReference objectRef, Document2 page) {
        super(objectRef, page);
    }
}
