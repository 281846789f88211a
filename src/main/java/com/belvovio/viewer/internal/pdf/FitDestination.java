/*
 * Builds a Fit page destination from a page, a page number or an existing array, and prints it as
 * the page index followed by Fit.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final class FitDestination extends Destination2 {

    public FitDestination(Page2 page) {
        super(page, 1);
    }

    public FitDestination(int pageNumber) {
        super(pageNumber, 1);
    }

    /**
     * Package-private, so only code in this package can wrap an array it already holds.
     */
    FitDestination(PdfArray array) {
        super(array);
    }

    @Override
    public String toString() {
        return StringHelper.format(objectFactory,"{0} Fit", getPageIndex());
    }
}
