/*
 * Applies shape lock settings to a flags editor through PropertyMapper. bindShape copies format
 * from the given locks and does nothing when locks are null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class BindingHelper {
    public static void bindShape(ShapeFlagsEditor btParentEntry, ShapeLocks locks) {
        if (locks == null) {
            return;
        }
        PropertyMapper.copyShapeFormat(btParentEntry, locks);
    }

    public static void bindShapeGroup(ShapeFlagsEditor btParentEntry, NullaryFunction<ShapeLocks> supplier) {
        // The entry must be a PictureFrameFlags at run time, or this cast throws
        // ClassCastException.
        PropertyMapper.readShapeFormat((PictureFrameFlags) btParentEntry, supplier);
    }
}
