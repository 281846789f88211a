package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

/**
 This is a base class for markup annotations.
 */
public abstract class MarkupAnnotation2 extends MarkupAnnotation {
    /**
     Initializes a new instance of the {@link MarkupAnnotation2} class.

     @param annotation       The underlying annotation {@link PdfReference}.
     @param pageAnnotations The annotations collection of the page the annotation appears at.
     */
    MarkupAnnotation2(PdfReference annotation, Document2 pageAnnotations) {
        super(annotation, pageAnnotations);
    }


    /**
     Returns the points stored in the QuadPoints entry, one point per pair of numbers.

     @return The points or null if not defined.
     */
    public DoublePoint[] getQuadPoints() {
        // A missing entry gives null. An empty array gives a zero-length array.
        if (getDictionary().containsKey("QuadPoints")) {
            PdfArray pdfArray = getDictionary().get("QuadPoints").asArray();
            // Integer division pairs the numbers as x,y. 8 numbers give 4 points, one
            // quadrilateral, and an odd trailing number is ignored.
            int n = pdfArray.getCount() / 2;
            DoublePoint[] pointFArray = new DoublePoint[n];
            for (int i = 0; i < n; i++) {
                // Every item must convert to a number.
                pointFArray[i] = new DoublePoint(pdfArray.get_Item(2 * i).asNumber().doubleValue(),
                        pdfArray.get_Item(2 * i + 1).asNumber().doubleValue());
            }

            return pointFArray;
        } else {
            return null;
        }
    }
}
