/*
 * Style element holding one float array of points; getEffect wraps a copy of it in a LinePoints
 * drawable. The copy constructor shares the same array, so changes to its contents show through
 * both objects, while a later setPoints call on the original does not reach the copy.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.graphics.tessellation.LinePoints;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class PointArrayPrimitive extends StyleElement {
    private float[] points;

    public PointArrayPrimitive() {

    }

    PointArrayPrimitive(final PointArrayPrimitive source) {
        super(source);
        setPoints(source.getPoints());
    }

    public final float[] getPoints() {
        return points;
    }

    public final void setPoints(float[] value) {
        points = value;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return new LinePoints(new PointArrayPrimitive(this));
    }
}
