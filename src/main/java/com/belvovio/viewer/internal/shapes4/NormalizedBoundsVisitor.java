/*
 * Changes how BoundsVisitor orders the edges of a transformed rectangle: it fixes them in the
 * argument itself instead of building a new rectangle.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.drawing10.FloatRectangle;

public class NormalizedBoundsVisitor
        extends BoundsVisitor {

    @Override
    protected FloatRectangle normalize(FloatRectangle bounds) {
        // The argument is modified in place; BoundsVisitor.addBounds passes a copy, so only that
        // temporary changes.
        if (bounds.getTop() > bounds.getBottom()) {
            bounds.setY(bounds.getBottom());
            bounds.setHeight(bounds.getTop() - bounds.getBottom());
        }

        if (bounds.getLeft() > bounds.getRight()) {
            bounds.setX(bounds.getRight());
            bounds.setWidth(bounds.getLeft() - bounds.getRight());
        }

        // Returns the same object it was given, not a new rectangle.
        return bounds;
    }
}
