/*
 * Holds the rectangle of an ellipse, through RectShape, plus a start angle and a sweep angle that
 * mark an arc on it. The angles are plain settable fields, and segment generation throws
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class EllipticalArc extends RectShape {
    private float startAngle;
    private float sweepAngle;

    public EllipticalArc() {
    }

    public EllipticalArc(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2 rect, float startAngle, float sweepAngle) {
        // rect must not be null, because Clone is called on it before anything is stored.
        super(rect.Clone());

        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    @Override
    public PathSegment[] getSegments() {
        throw new NotImplementedException();
    }
}
