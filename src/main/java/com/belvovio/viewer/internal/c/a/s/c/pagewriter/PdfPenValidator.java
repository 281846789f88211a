/*
 * Checks whether a pen can be rendered to PDF, rejecting any pen whose compound array is
 * non-empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.c.a.s.c.errors.ValidationException;

public class PdfPenValidator {
    /**
     * error is a one-element out-parameter, filled with the reason on failure.
     */
    public final boolean validatePen(StyledPen pen, ValidationException[] error) {
        if (pen.getCompoundArray() != null && pen.getCompoundArray().length != 0) {
            error[0] = new ValidationException("The property DrPen.CompoundArray is not supported during rendering to the PDF document.");
            return false;
        }

        // Cleared on success so a reused array holds no earlier error.
        error[0] = null;
        return true;
    }
}
