/*
 * Defines a final markup annotation whose reported annotation type is always Caret.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class CaretAnnotation extends MarkupAnnotation {
    private static final Logger LOGGER = Diagnostics.createLogger(CaretAnnotation.class.getName());

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Caret;
    }

    /**
     * Package-private, so only same-package code builds it, from an existing reference and
     * document.
     */
    CaretAnnotation(PdfReference reference, Document2 document) {
        super(reference, document);
    }
}
