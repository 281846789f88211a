package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.ValidationError;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;

/**
 * Provides validation method for Pen.CompoundArray property.
 * The property DrPen.CompoundArray is not supported during rendering
 * to PDF format.
 */
public class PenCompoundArrayValidator {
    private final static String compoundArrayMessage =
            "The property DrPen.CompoundArray is not supported during rendering to the PDF document.";

    /**
     * Checks validation of the DrPen.CompoundArray property.
     *
     * @param pen   The pen.
     * @param error The output error. If error occurred, the error is not null, otherwise it is null.
     * @return true if the pen has no compound array; otherwise false.
     */
    public boolean checkCompoundArray(Pen pen, ValidationError[] error) {
        // Null and empty arrays both pass. error[0] is always overwritten and is cleared on
        // success, so a reused array holds no stale error. The error array needs at least one
        // slot.
        if ((pen.getCompoundArray() == null) || (pen.getCompoundArray().length == 0)) {
            error[0] = null;
            return true;
        }
        error[0] = new ValidationError(compoundArrayMessage);
        return false;
    }
}
