/*
 * Rejects a brush whose compound array has any entries by putting a render error in slot 0 of the
 * caller's array and returning false. Otherwise it clears that slot and returns true.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.common.BrushInfo;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.RenderException;

class DrPenValidator {
    public boolean validate(BrushInfo brush, RenderException[] exception) {
        if (brush.getCompoundArray() != null && brush.getCompoundArray().length != 0) {
            exception[0] = new RenderException("The property DrPen.CompoundArray is not supported during rendering to the PDF document.");
            return false;
        }
        exception[0] = null;
        return true;
    }
}
