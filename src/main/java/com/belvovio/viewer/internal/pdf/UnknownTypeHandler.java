/*
 * Annotation wrapper for a referenced object in a document that reports its type as Unknown and
 * otherwise relies entirely on AnnotationBase.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

class UnknownTypeHandler extends AnnotationBase {
    UnknownTypeHandler(PdfReference reference, Document2 document) {
        super(reference, document);
    }

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Unknown;
    }
}
