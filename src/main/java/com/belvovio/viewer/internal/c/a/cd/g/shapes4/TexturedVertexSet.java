/*
 * A VertexSet with no extra fields that, like FilledPathShape, renders as ConicArcPoints built
 * over a copy sharing its coordinate arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.ConicArcPoints;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class TexturedVertexSet extends VertexSet {
    public TexturedVertexSet() {
    }

    TexturedVertexSet(TexturedVertexSet o) {
        super(o);
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new ConicArcPoints(new TexturedVertexSet(this));
    }
}
