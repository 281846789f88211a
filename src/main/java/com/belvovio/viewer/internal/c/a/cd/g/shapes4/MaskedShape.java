/*
 * A BoundedShape with no fields of its own; getEffect wraps a fresh copy of it in a
 * SplineDrawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.graphics.tessellation.SplineDrawable;

public class MaskedShape extends BoundedShape {
    public MaskedShape() {
    }

    MaskedShape(MaskedShape o) {
        super(o);
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new SplineDrawable(new MaskedShape(this));
    }
}
