/*
 * Style element holding start and end points as float arrays and start and end angles that the
 * constructor sets to 0 and 1. The angle setters are package-private and have no getters here.
 * getEffect returns null, so this element produces no drawable of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class ScalePrimitive extends StyleElement {

    private float[] startPoint;
    private float[] endPoint;
    private float startAngle;
    private float endAngle;

    public ScalePrimitive() {
        setStartAngle(0);
        setEndAngle(1);
    }

    public final float[] getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(float[] value) {
        startPoint = value;
    }

    public final float[] getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(float[] value) {
        endPoint = value;
    }

    final void setStartAngle(float value) {
        startAngle = value;
    }

    final void setEndAngle(float value) {
        endAngle = value;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
