/*
 * Copies direction and orientation between a ShapeTarget and an Orientation element, in either
 * direction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Orientation;

class SpacingMapper {
    public static void applySpacing(ShapeTarget target, Orientation spacing) {
        if (spacing == null) {
            return;
        }

        target.setDir(spacing.getDir());
        target.setOrient(spacing.getOrient());
    }

    public static void captureSpacing(ShapeTarget target, Orientation spacing) {
        // spacing must be non-null here.
        spacing.setDir(target.getDir());
        spacing.setOrient(target.getOrient());
    }
}
