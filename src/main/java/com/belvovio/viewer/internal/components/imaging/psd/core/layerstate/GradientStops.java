/*
 * Converts one path knot between its record form (three integer positions plus an end flag) and
 * three floating points in canvas units. The record constructor scales each knot down with
 * toPoint, and toFill scales the points back up with toPosition. A round trip only loses what
 * rounding to whole numbers drops. Constructors, getters and setters store and hand out point
 * copies made with copy().
 */
package com.belvovio.viewer.internal.components.imaging.psd.core.layerstate;

import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.BezierKnotRecord;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Holds the three points of a path knot, scaled to the canvas size.
 * 
 */
public class GradientStops {

    private boolean enabled;
    private PointF2 firstPoint = new PointF2();
    private PointF2 secondPoint = new PointF2();
    private PointF2 thirdPoint = new PointF2();

    public GradientStops(PointF2 firstPoint, PointF2 secondPoint, PointF2 thirdPoint, boolean enabled) {
        this.setFirstPoint(firstPoint.copy());
        this.setSecondPoint(secondPoint.copy());
        this.setThirdPoint(thirdPoint.copy());
        this.setEnabled(enabled);
    }

    /**
     * Reads knots 0 to 2 only, so the record must hold at least three of them; its end flag
     * becomes the enabled state.
     */
    public GradientStops(BezierKnotRecord fill, Size2 size) {
        this.setEnabled(fill.isEndFlag());
        this.setFirstPoint(toPoint(fill.getKnots()[0].copy(), size.copy()).copy());
        this.setSecondPoint(toPoint(fill.getKnots()[1].copy(), size.copy()).copy());
        this.setThirdPoint(toPoint(fill.getKnots()[2].copy(), size.copy()).copy());
    }

    public GradientStops(PointF2 point, boolean enabled) {
        this(point.copy(), point.copy(), point.copy(), enabled);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final PointF2 getFirstPoint() {
        return firstPoint.copy();
    }

    public final void setFirstPoint(PointF2 value) {
        firstPoint = value.copy();
    }

    public final PointF2 getSecondPoint() {
        return secondPoint.copy();
    }

    public final void setSecondPoint(PointF2 value) {
        secondPoint = value.copy();
    }

    public final PointF2 getThirdPoint() {
        return thirdPoint.copy();
    }

    public final void setThirdPoint(PointF2 value) {
        thirdPoint = value.copy();
    }

    /**
     * Builds a fresh record in which the end flag carries the enabled state and the start flag is
     * whatever the caller passes; PathSegment.toModels passes the segment's enabled state.
     */
    public final BezierKnotRecord toFill(boolean startFlag, Size2 size) {
        BezierKnotRecord record = new BezierKnotRecord();
        record.setKnots(new Point2[] { toPosition(getFirstPoint().copy(), size.copy()), toPosition(getSecondPoint().copy(), size.copy()), toPosition(getThirdPoint().copy(), size.copy()) });
        record.setEndFlag(this.isEnabled());
        record.setStartFlag(startFlag);
        return record;
    }

    /**
     * The full canvas width or height spans 256 * 65535 raw units. The position's Y, divided by
     * that span over the width, becomes the point's first coordinate, and its X, scaled by the
     * height, becomes the second. With a width of 256 the divisor is 65535, so a raw Y of 65535
     * gives 1.
     */
    private static PointF2 toPoint(Point2 position, Size2 size) {
        return new PointF2(position.getY() / (256 * 65535 / size.getWidth()), position.getX() / (256 * 65535 / size.getHeight()));
    }

    /**
     * Inverse of toPoint with the same axis swap: it multiplies back by the span and rounds half
     * to even (2.5 becomes 2, 3.5 becomes 4) before narrowing to int.
     */
    private static Point2 toPosition(PointF2 point, Size2 size) {
        return new Point2(TypeHelper.toInt32(MathOps.roundHalfEven(point.getY() * (256 * 65535 / size.getHeight()))), TypeHelper.toInt32(MathOps
                                                                                                                           .roundHalfEven(point.getX() * (256 * 65535 / size.getWidth()))));
    }
}
