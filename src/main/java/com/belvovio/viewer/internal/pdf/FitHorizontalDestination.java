/*
 * Builds a FitH page destination that carries a top coordinate, either from a page and value or
 * around an existing array, and prints it as page index, FitH and top.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.destinations.FitHorizontalArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class FitHorizontalDestination extends Destination2 {
    private static final Logger logger = Diagnostics.createLogger(FitHorizontalDestination.class.getName());

    /**
     * Slot 2 holds top, since a PDF FitH array puts the page in slot 0 and the mode name in slot
     * 1.
     */
    public double getTop() {
        return getNumberAt(2);
    }

    public FitHorizontalDestination(Page2 page, double top) {
        // The top value is wrapped as a PdfReal and placed after the page's object.
        super(new FitHorizontalArray(page.getPageObject(), new PdfReal(top)), page);
    }

    FitHorizontalDestination(PdfArray array) {
        super(array);
    }

    @Override
    public String toString() {
        return StringHelper.format(objectFactory,"{0} FitH {1}", getPageIndex(), getTop());
    }
}
