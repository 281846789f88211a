/*
 * Holds an optional PresentationFill and, only when one is present, hands it to a new
 * SignedWorkbookWarning's apply method.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.SignedWorkbookWarning;

class PresentationFillHolder {
    private PresentationFill presentationFill;

    public PresentationFill getPresentationFill() {
        return presentationFill;
    }

    void applyPresentationFill() {
        if (getPresentationFill() != null) {
            new SignedWorkbookWarning().apply(getPresentationFill());
        }
    }
}
