/*
 * Base for types that wrap a shape element; the constructor rejects null, so the final shape field
 * is always set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

abstract class ShapeHolder3 {
    /**
     * Gets the shape.
     */
    public final ShapeElement shape;

    protected ShapeHolder3(ShapeElement shape) {
        if (shape == null) {
            throw new ArgumentNullException3("shape");
        }

        this.shape = shape;
    }
}
