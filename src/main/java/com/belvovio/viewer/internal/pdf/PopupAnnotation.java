/*
 * Popup annotation built from a reference and a document; to AnnotationBase it adds only the Popup
 * annotation type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

final public class PopupAnnotation extends AnnotationBase
{
	@Override
	public AnnotationType getAnnotationType() {
		return AnnotationType.Popup;
	}

	PopupAnnotation(PdfReference reference, Document2 document) {
		super(reference, document);
	}
}
