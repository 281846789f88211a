/*
 * Conversion moves every page whose rotation value is 0 or 2 on to the next value, 1 or 3, and
 * leaves pages already at 1 or 3 alone, so afterwards every page holds an odd value. Validation
 * only checks that the document has pages.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rotate;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

import java.util.Iterator;

public class RotatePagesEvenTask extends DocumentTask {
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
        // Counts only the pages that changed: rotations 0, 1, 2, 3 become 1, 1, 3, 3, and the
        // count is 2.
        int count = 0;

        Iterator<Page2> iterator = getDocument().getMetadata().iterator();
        try {
            while (iterator.hasNext()) {
                Page2 page = iterator.next();
                if (page.getRotation() == 0) {
                    page.setRotation(1);
                    count++;
                } else if (page.getRotation() == 2) {
                    page.setRotation(3);
                    count++;
                }
            }
        } finally {
            // Runs even when a page update throws, so a disposable iterator is released either
            // way.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        logEntry("Pages rotated.", "Count", IntParser.box(count));
        return true;
    }
}
