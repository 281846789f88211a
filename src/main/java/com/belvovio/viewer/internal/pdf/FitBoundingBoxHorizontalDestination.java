/*
 * Builds a FitBH page destination that carries a top coordinate, either from a page and value or
 * around an existing array, and prints it as page index, FitBH and top.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.destinations.FitHorizontalBoundingArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class FitBoundingBoxHorizontalDestination extends Destination2 {
    private static final Logger logger = Diagnostics.createLogger(FitBoundingBoxHorizontalDestination.class.getName());

    /**
     * Slot 2 holds the top value, since in a PDF FitBH array slot 0 is the page and slot 1 the
     * mode name.
     */
    public double getTop() {
        return getNumberAt(2);
    }

    public FitBoundingBoxHorizontalDestination(Page2 page, double top) {
        // The top value is wrapped as a PdfReal and placed after the page's object.
        super(new FitHorizontalBoundingArray(page.getPageObject(), new PdfReal(top)), page);
    }

    FitBoundingBoxHorizontalDestination(PdfArray array) {
        super(array);
    }

    @Override
    public String toString() {
        return StringHelper.format(objectFactory,"{0} FitBH {1}", getPageIndex(), getTop());
    }
}
