/*
 * Builds a FitR page destination from a page and four coordinates or around an existing array,
 * reads the coordinates back by array slot, and prints them after the page index and FitR.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.destinations.FitRectangleArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class FitRectangleDestination extends Destination2 {
    private static final Logger logger = Diagnostics.createLogger(FitRectangleDestination.class.getName());

    /**
     * Slots 2 to 5 hold left, bottom, right and top in the order of a PDF FitR array, after the
     * page and the mode name.
     */
    public double getLeft() {
        return getNumberAt(2);
    }

    public double getBottom() {
        return getNumberAt(3);
    }

    public double getRight() {
        return getNumberAt(4);
    }

    public double getTop() {
        return getNumberAt(5);
    }

    /**
     * Each coordinate is wrapped as a PdfReal and the page's object goes into the array with them.
     */
    public FitRectangleDestination(Page2 page, double left, double bottom, double right, double top) {
        super(new FitRectangleArray(page.getPageObject(), new PdfReal(left), new PdfReal(top), new PdfReal(right), new PdfReal(bottom)), page);
    }

    FitRectangleDestination(PdfArray array) {
        super(array);
    }

    @Override
    public String toString() {
        // Prints the page index, then FitR, then the four values as read back from slots 2 to 5.
        return StringHelper.format(objectFactory,"{0} FitR {1} {2} {3} {4}", getPageIndex(), getLeft(), getBottom(), getRight(), getTop());
    }
}
