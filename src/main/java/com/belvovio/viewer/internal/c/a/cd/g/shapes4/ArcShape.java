/*
 * Describes an arc by start and end point arrays, a radius and a byte direction, and hands a copy
 * of itself to a CircleDrawable when asked for its effect. The package-private copy constructor
 * runs StyleElement's copy first and then copies the four fields. The point arrays are shared with
 * the source, not duplicated.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.CircleDrawable;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class ArcShape extends StyleElement {
    private float[] startPoint;
    private float[] endPoint;
    private byte direction;
    private float radius;

    public ArcShape() {
    }

    ArcShape(ArcShape o) {
        super(o);
        setStartPoint(o.getStartPoint());
        setEndPoint(o.getEndPoint());
        setRadius(o.getRadius());
        setDirection(o.getDirection());
    }

    public final float[] getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(float[] startPoint) {
        this.startPoint = startPoint;
    }

    public final float[] getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(float[] endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Package-private, so only classes in this package, such as the copy constructor, read the
     * direction.
     */
    final byte getDirection() {
        return direction;
    }

    public final void setDirection(byte direction) {
        this.direction = direction;
    }

    public final float getRadius() {
        return radius;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new CircleDrawable(new ArcShape(this));
    }
}
