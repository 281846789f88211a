/*
 * Copies the direction and thru-block values between a BlockDirection and a ShapeIndexedEditor,
 * one way or the other. applyMargins returns early on null margins, while extractMargins expects
 * both arguments to be present.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BlockDirection;

class MarginCopier {
    public static void applyMargins(ShapeIndexedEditor params, BlockDirection margins) {
        if (margins == null)
            return;
        params.setIndex(margins.getDirection());
        params.setActive(margins.isThruBlock());
    }

    public static void extractMargins(ShapeIndexedEditor parameters, BlockDirection margins) {
        margins.setDirection(parameters.getIndex());
        margins.setThruBlock(parameters.isActive());
    }
}
