/*
 * Copies width, height and preset between a ResultCodes node and a ShapeExtent in either
 * direction; applyDimensions does nothing for a null extent, and extractDimensions calls the
 * creator for an extent only when the node's preset is not −1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeExtent;

/**
 * Helper to copy/extract shape dimensions.
 */
class ShapeSizeHelper {

    public static void applyDimensions(ResultCodes node, ShapeExtent extent) {
        if (extent == null) {
            return;
        }

        node.setWidth(extent.getWidth());
        node.setHeight(extent.getHeight());
        node.setPreset(extent.getPreset());
    }

    public static void extractDimensions(ResultCodes node,
                                         NullaryFunction<ShapeExtent> creator) {
        if (node.getPreset() == -1) {
            return;
        }
        ShapeExtent ext = creator.invoke();
        ext.setWidth(node.getWidth());
        ext.setHeight(node.getHeight());
        ext.setPreset(node.getPreset());
    }
}
