/*
 * A destination whose text form is its page index followed by one space, so index 3 prints as "3
 * ".
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;

public final class NumberItem extends Destination2 {
    NumberItem(PdfArray pdfArray) {
        super(pdfArray);
    }

    @Override
    public String toString() {
        return StringHelper.format(this.objectFactory, "{0} ", new Object[]{Integer.valueOf(getPageIndex())});
    }
}
