/*
 * A VertexSet with no extra fields; its effect is a ConicArcPoints built over a copy that shares
 * the four coordinate arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.ConicArcPoints;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class FilledPathShape extends VertexSet {
    public FilledPathShape() {
    }

    FilledPathShape(FilledPathShape o) {
        super(o);
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new ConicArcPoints(new FilledPathShape(this));
    }
}
