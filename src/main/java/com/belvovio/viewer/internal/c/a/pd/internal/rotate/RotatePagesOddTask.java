/*
 * Conversion moves every page whose rotation value is 1 to 2 and every page at 3 back to 0, and
 * leaves pages at 0 or 2 alone, so afterwards every page holds an even value. Validation only
 * checks that the document has pages.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rotate;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

import java.util.Iterator;

public class RotatePagesOddTask extends DocumentTask {
    // Methods
    @Override
    protected boolean performValidation() {
        if (!hasPages()) {
            return false;
        }

        logMessage("No Problems found.");
        return true;
    }

    @Override
    protected boolean performConversion() {
        // Counts only the pages that changed: rotations 0, 1, 2, 3 become 0, 2, 2, 0, and the
        // count is 2.
        int count = 0;

        Iterator<Page2> iterator = getDocument().getMetadata().iterator();
        try {
            while (iterator.hasNext()) {
                Page2 page = iterator.next();
                if (page.getRotation() == 1) {
                    page.setRotation(2);
                    count++;
                } else if (page.getRotation() == 3) {
                    page.setRotation(0);
                    count++;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        logEntry("Pages rotated.", "Count", IntParser.box(count));
        // Always true, so convert logs the operation as completed even when no page changed.
        return true;
    }
}
