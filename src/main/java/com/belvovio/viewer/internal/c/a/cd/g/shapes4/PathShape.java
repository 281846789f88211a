/*
 * A BoundedShape with no fields of its own, whose effect is a NurbsDrawable over a copy of the
 * shape.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.NurbsDrawable;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class PathShape extends BoundedShape {
    public PathShape() {
    }

    PathShape(PathShape o) {
        super(o);
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new NurbsDrawable(new PathShape(this));
    }
}
