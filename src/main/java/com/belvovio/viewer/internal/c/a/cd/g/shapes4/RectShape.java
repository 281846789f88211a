/*
 * A BoundedShape with no fields of its own; getEffect wraps a copy of it in a BezierDrawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.BezierDrawable;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class RectShape extends BoundedShape {
    public RectShape() {
    }

    RectShape(RectShape o) {
        super(o);
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new BezierDrawable(new RectShape(this));
    }
}
