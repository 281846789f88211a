/*
 * Exposes a SheetReader as a WorkbookContext that reports base index 0 and takes its CultureInfo2
 * from the workbook document's load options.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

class WorkbookAdapter implements WorkbookContext {
    private SheetReader workbook;

    @Override
    public final int getBaseIndex() {
        return 0;
    }

    @Override
    public final CultureInfo2 getColorScheme() {
        // Each cast assumes a concrete type (WorkbookImpl, Presentation2, CultureHolder); any
        // other type throws ClassCastException.
        return ((CultureHolder) (((Presentation2) (((WorkbookImpl) workbook).getSharedCache().getDocument())).getLoadOptions().getHolder())).getCulture();
    }

    public WorkbookAdapter(SheetReader workbook) {
        if (workbook == null) {
            throw new ArgumentNullException3("workbook");
        }

        this.workbook = workbook;
    }
}
