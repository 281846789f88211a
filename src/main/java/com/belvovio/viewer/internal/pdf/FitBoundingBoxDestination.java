/*
 * Builds a FitB page destination, either from a page's object or around an existing array, and
 * prints it as the page index followed by FitB.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.destinations.FitBoundingBoxArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final class FitBoundingBoxDestination extends Destination2 {

    public FitBoundingBoxDestination(Page2 page) {
        super(new FitBoundingBoxArray(page.getPageObject()), page);
    }

    /**
     * Package-private, so only code in this package can wrap an array it already holds.
     */
    FitBoundingBoxDestination(PdfArray array) {
        super(array);
    }

    @Override
    public String toString() {
        return StringHelper.format(objectFactory,"{0} FitB", getPageIndex());
    }
}
