/*
 * A BoundedShape with no fields of its own, whose effect is a CurveDrawable over a fresh copy of
 * the shape.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.CurveDrawable;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class ClippedShape extends BoundedShape {
    public ClippedShape() {
    }

    ClippedShape(ClippedShape o) {
        super(o);
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new CurveDrawable(new ClippedShape(this));
    }
}
