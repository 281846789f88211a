/*
 * Rejects pens that carry a non-empty compound array, because that pen property cannot be rendered
 * into the PDF output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.RenderError;

class CompoundPenValidator {
    private static final String COMPOUND_ARRAY_ERROR = "The property DrPen.CompoundArray is not supported during rendering to the PDF document.";

    /**
     * The caller passes a one-element array. Slot 0 always receives either the error or null, so a
     * stale error from an earlier call never lingers. A null or zero-length compound array passes.
     */
    public boolean checkPen(final Pen pen, RenderError [] error) {
        if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0) {
            error[0] = new RenderError(COMPOUND_ARRAY_ERROR);
            return false;
        } else {
            error[0] = null;
            return true;
        }
    }
}
