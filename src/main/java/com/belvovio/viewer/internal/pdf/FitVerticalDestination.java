/*
 * Builds a FitV page destination that carries a left coordinate, either from a page and value or
 * around an existing array, and prints it as page index, FitV and left.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.destinations.FitVerticalArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

public final class FitVerticalDestination extends Destination2 {
    private static final Logger logger = Diagnostics.createLogger(FitVerticalDestination.class.getName());

    /**
     * Slot 2 holds left, since a PDF FitV array puts the page in slot 0 and the mode name in slot
     * 1.
     */
    public double getLeft() {
        return getNumberAt(2);
    }

    public FitVerticalDestination(Page2 page, double left) {
        // The left value is wrapped as a PdfReal and placed after the page's object.
        super(new FitVerticalArray(page.getPageObject(), new PdfReal(left)), page);
    }

    FitVerticalDestination(PdfArray array) {
        super(array);
    }

    @Override
    public String toString() {
        return StringHelper.format(objectFactory,"{0} FitV {1}", getPageIndex(), getLeft());
    }
}
