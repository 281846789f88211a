/*
 * Geometry for the unmirrored case: edges map directly onto each rectangle, and the projection
 * line runs along (width, height) of startPoint. Each test compares a corner of startPoint with a
 * projected corner, and each shift resizes startPoint in place so that corner lands on its
 * projection.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.curve;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class RightSideCurveBase extends BezierCurveBuilder {
    protected RightSideCurveBase(GenericList<GradientStop> segments, RectangleF startRect, RectangleF endRect, float lineWidth) {
        super(segments, startRect.copy(), endRect.copy(), lineWidth);
    }

    @Override
    protected float getEndLeft() {
        return startPoint.getX();
    }

    @Override
    protected float getEndTop() {
        return startPoint.getY();
    }

    @Override
    protected float getEndRight() {
        return startPoint.getX() + startPoint.getWidth();
    }

    @Override
    protected float getEndBottom() {
        return startPoint.getY() + startPoint.getHeight();
    }

    /**
     * Start edges are read from endPoint, which holds the startRect argument.
     */
    @Override
    protected float getStartLeft() {
        return getEndPoint().getX();
    }

    @Override
    protected float getStartTop() {
        return getEndPoint().getY();
    }

    @Override
    protected float getStartRight() {
        return getEndPoint().getX() + getEndPoint().getWidth();
    }

    @Override
    protected float getStartBottom() {
        return getEndPoint().getY() + getEndPoint().getHeight();
    }

    /**
     * Start containment compares startPoint's top-left with (minY, maxX); end containment compares
     * its bottom-right with (minX, maxY).
     */
    @Override
    protected boolean isStartContained() {
        return getEndLeft() >= getMinY() && getEndTop() >= getMaxX();
    }

    @Override
    protected boolean isEndContained() {
        return getEndRight() <= getMinX() && getEndBottom() <= getMaxY();
    }

    @Override
    protected float getSlopeX() {
        return startPoint.getWidth();
    }

    @Override
    protected float getSlopeY() {
        return startPoint.getHeight();
    }

    /**
     * True when (minX, maxY) lies before the top-left on either axis; shiftStartPoint then moves
     * the top-left there.
     */
    @Override
    protected boolean needsStartExtension() {
        return getMinX() < getEndLeft() || getMaxY() < getEndTop();
    }

    @Override
    protected boolean needsEndExtension() {
        return getMinY() > getEndRight() || getMaxX() > getEndBottom();
    }

    /**
     * x and y move to (minX, maxY) while width and height grow by the same amounts, keeping the
     * bottom-right fixed. Example: x 5, width 10, minX 2 gives x 2, width 13, with the right edge
     * still at 15.
     */
    @Override
    protected void shiftStartPoint() {
        startPoint.setWidth(startPoint.getWidth() + (startPoint.getX() - getMinX()));
        startPoint.setHeight(startPoint.getHeight() + (startPoint.getY() - getMaxY()));
        startPoint.setX(getMinX());
        startPoint.setY(getMaxY());
    }

    /**
     * Only width and height change, so the top-left stays and the bottom-right lands on (minY,
     * maxX).
     */
    @Override
    protected void shiftEndPoint() {
        float dX = getMinY() - (startPoint.getX() + startPoint.getWidth());
        float dY = getMaxX() - (startPoint.getY() + startPoint.getHeight());
        startPoint.setWidth(startPoint.getWidth() + dX);
        startPoint.setHeight(startPoint.getHeight() + dY);
    }
}
