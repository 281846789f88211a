/*
 * A GeometryNode with an extra float matrix, stored by reference; getEffect returns null, so it
 * yields no drawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class TransformedShape extends GeometryNode {
    private float[] matrix;

    public final void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
