/*
 * A StyledShape that adds no fields; getEffect wraps a copy of it, made through the StyledShape
 * copy constructor, in VertexPoints.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.graphics.tessellation.VertexPoints;

public class ClonedStyledShape extends StyledShape {
    public ClonedStyledShape() {
    }

    ClonedStyledShape(ClonedStyledShape o) {
        super(o);
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new VertexPoints(new ClonedStyledShape(this));
    }
}
