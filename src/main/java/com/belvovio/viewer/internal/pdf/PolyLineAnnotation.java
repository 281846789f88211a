/*
 * Polyline annotation: vertex reading, stroking and appearance fitting come from PolyShape, and
 * only the reported PolyLine type is added.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

final public class PolyLineAnnotation extends PolyShape
{

	PolyLineAnnotation(PdfReference reference, Document2 document) {
		super(reference, document);
	}

	@Override
	public AnnotationType getAnnotationType() {
		return AnnotationType.PolyLine;
	}
}
