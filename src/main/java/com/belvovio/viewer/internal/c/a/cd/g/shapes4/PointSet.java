/*
 * Pairs a float point array with a separate int count on a StyleElement, and returns null from
 * getEffect. The count is stored independently, so it need not match the array length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class PointSet extends StyleElement {
    private float[] points;
    private int count;

    public final float[] getPoints() {
        return points;
    }

    public final void setPoints(float[] points) {
        this.points = points;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
