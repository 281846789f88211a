/*
 * Builds a FitBV page destination that carries a left coordinate, either from a page and value or
 * around an existing array, and prints it as page index, FitBV and left.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.destinations.FitVerticalBoundingArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class FitBoundingBoxVerticalDestination extends Destination2 {
    private static final Logger logger = Diagnostics.createLogger(FitBoundingBoxVerticalDestination.class.getName());

    /**
     * Slot 2 holds the left value, since in a PDF FitBV array slot 0 is the page and slot 1 the
     * mode name.
     */
    public double getLeft() {
        return getNumberAt(2);
    }

    public FitBoundingBoxVerticalDestination(Page2 page, double left) {
        // The left value is wrapped as a PdfReal and placed after the page's object.
        super(new FitVerticalBoundingArray(page.getPageObject(), new PdfReal(left)), page);
    }

    FitBoundingBoxVerticalDestination(PdfArray array) {
        super(array);
    }

    @Override
    public String toString() {
        return StringHelper.format(objectFactory,"{0} FitBV {1}", getPageIndex(), getLeft());
    }
}
