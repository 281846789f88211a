/*
 * Geometry for the horizontally mirrored case: both rectangles have left and right swapped, and
 * the projection line runs along (−width, height) of startPoint. Each test compares a corner of
 * startPoint with a projected corner, and each shift resizes startPoint in place so one corner
 * lands on its projection.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.curve;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class LeftSideCurveBase extends BezierCurveBuilder {
    protected LeftSideCurveBase(GenericList<GradientStop> segments, RectangleF startRect, RectangleF endRect, float lineWidth) {
        super(segments, startRect.copy(), endRect.copy(), lineWidth);
    }

    /**
     * End edges read startPoint with left and right swapped, so end left is x + width and end
     * right is x.
     */
    @Override
    protected float getEndLeft() {
        return startPoint.getX() + startPoint.getWidth();
    }

    @Override
    protected float getEndTop() {
        return startPoint.getY();
    }

    @Override
    protected float getEndRight() {
        return startPoint.getX();
    }

    @Override
    protected float getEndBottom() {
        return startPoint.getY() + startPoint.getHeight();
    }

    /**
     * Start edges read endPoint, swapped the same way.
     */
    @Override
    protected float getStartLeft() {
        return getEndPoint().getX() + getEndPoint().getWidth();
    }

    @Override
    protected float getStartTop() {
        return getEndPoint().getY();
    }

    @Override
    protected float getStartRight() {
        return getEndPoint().getX();
    }

    @Override
    protected float getStartBottom() {
        return getEndPoint().getY() + getEndPoint().getHeight();
    }

    @Override
    protected float getSlopeX() {
        return -startPoint.getWidth();
    }

    @Override
    protected float getSlopeY() {
        return startPoint.getHeight();
    }

    /**
     * Start containment compares startPoint's right edge and top with (minY, maxX); end
     * containment compares its left edge and bottom with (minX, maxY).
     */
    @Override
    protected boolean isStartContained() {
        return getEndLeft() <= getMinY() && getEndTop() >= getMaxX();
    }

    @Override
    protected boolean isEndContained() {
        return getEndRight() >= getMinX() && getEndBottom() <= getMaxY();
    }

    @Override
    protected boolean needsStartExtension() {
        return getMinX() > getEndLeft() || getMaxY() < getEndTop();
    }

    @Override
    protected boolean needsEndExtension() {
        return getMinY() < getEndRight() || getMaxX() > getEndBottom();
    }

    /**
     * Moves the right edge to minX and the top to maxY, while the left edge and bottom stay.
     * Example: x 0, width 10, y 0, height 10, minX 12, maxY −2 gives width 12, y −2, height 12.
     */
    @Override
    protected void shiftStartPoint() {
        startPoint.setWidth(startPoint.getWidth() + (getMinX() - (startPoint.getX() + startPoint.getWidth())));
        startPoint.setHeight(startPoint.getHeight() + (startPoint.getY() - getMaxY()));
        startPoint.setY(getMaxY());
    }

    /**
     * Moves the bottom to maxX and the left edge to minY, while the right edge and top stay.
     */
    @Override
    protected void shiftEndPoint() {
        startPoint.setHeight(startPoint.getHeight() + (getMaxX() - (startPoint.getY() + startPoint.getHeight())));
        startPoint.setWidth(startPoint.getWidth() + (startPoint.getX() - getMinY()));
        startPoint.setX(getMinY());
    }
}
