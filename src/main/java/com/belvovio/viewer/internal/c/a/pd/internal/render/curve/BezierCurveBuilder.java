/*
 * Builds the brush for a stroke from a list of gradient stops and two rectangles. buildCurve
 * projects the (start left, start top) and (start right, start bottom) corners onto the line
 * through (end left, end top) along (slopeX, slopeY). Subclass tests on those projections then
 * either pick a one-color brush or stretch startPoint toward them. When it stretches, the stop
 * offsets are squeezed so the old colors fill only the original span. Subclasses choose the edges,
 * the line direction and which end of the stop list each extension grows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.curve;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;

import java.util.Iterator;

public abstract class BezierCurveBuilder {
    private final float lineWidth;
    /**
     * Starts as the endRect argument. The end-edge getters read it, the shift methods resize it in
     * place, and it becomes the brush rectangle. endPoint holds the startRect argument and is
     * never reassigned after construction.
     */
    protected RectangleF startPoint = new RectangleF();
    private RectangleF endPoint = new RectangleF();
    /**
     * Stored as the caller's own list, so offset changes and added stops made during buildCurve
     * show up in that list.
     */
    private GenericList<GradientStop> segments;
    /**
     * minX and maxY hold the x and y of the first projected corner, and minY and maxX hold those
     * of the second; only recomputeControlPoints sets them.
     */
    private float minX;
    private float maxY;
    private float minY;
    private float maxX;

    protected BezierCurveBuilder(GenericList<GradientStop> segments, RectangleF startRect, RectangleF endRect, float lineWidth) {
        this.lineWidth = lineWidth;
        this.setEndPoint(startRect.copy());
        endRect.copyTo(startPoint);
        this.setSegments(segments);
    }

    protected RectangleF getEndPoint() {
        return endPoint.copy();
    }

    private void setEndPoint(RectangleF value) {
        endPoint = value.copy();
    }

    protected GenericList<GradientStop> getSegments() {
        return segments;
    }

    private void setSegments(GenericList<GradientStop> value) {
        segments = value;
    }

    protected abstract float getStartLeft();

    protected abstract float getStartTop();

    protected abstract float getStartRight();

    protected abstract float getStartBottom();

    protected abstract float getEndLeft();

    protected abstract float getEndTop();

    protected abstract float getEndRight();

    protected abstract float getEndBottom();

    protected abstract Color getStartColor();

    protected abstract Color getEndColor();

    protected float getMinX() {
        return minX;
    }

    private void setMinX(float value) {
        minX = value;
    }

    protected float getMaxY() {
        return maxY;
    }

    private void setMaxY(float value) {
        maxY = value;
    }

    protected float getMinY() {
        return minY;
    }

    private void setMinY(float value) {
        minY = value;
    }

    protected float getMaxX() {
        return maxX;
    }

    private void setMaxX(float value) {
        maxX = value;
    }

    protected abstract boolean needsStartExtension();

    protected abstract boolean needsEndExtension();

    protected abstract boolean isStartContained();

    protected abstract boolean isEndContained();

    protected abstract void shiftStartPoint();

    protected abstract void shiftEndPoint();

    protected abstract float getSlopeX();

    protected abstract float getSlopeY();

    protected abstract void extendStart(float delta);

    protected abstract void extendEnd(float delta);

    /**
     * With a = slopeX and b = slopeY, a corner (px, py) projects to y = (b²·py + ab·px + a²·endTop
     * − ab·endLeft)/(a²+b²) and x = px − b(y − py)/a. Example: a = b = 1, corner (2, 0), line
     * through (0, 0): y = 2/2 = 1 and x = 2 − 1 = 1.
     */
    private void recomputeControlPoints() {
        float maxYMut = (getSlopeY() * getSlopeY() * getStartTop() + getSlopeX() * getSlopeY() * getStartLeft() + getSlopeX() * getSlopeX() * getEndTop() - getSlopeX() * getSlopeY() * getEndLeft()) / (getSlopeX() * getSlopeX() + getSlopeY() * getSlopeY());
        setMaxY(maxYMut);
        float btempX = (getSlopeY() * getSlopeY() * getStartBottom() + getSlopeX() * getSlopeY() * getStartRight() + getSlopeX() * getSlopeX() * getEndTop() - getSlopeX() * getSlopeY() * getEndLeft()) / (getSlopeX() * getSlopeX() + getSlopeY() * getSlopeY());
        setMaxX(btempX);
        // A zero slopeX would divide by zero in the x formula, so both x values become endLeft,
        // the vertical line's x. The y values then equal the corners' own y when slopeY is
        // non-zero, and are NaN when both slopes are zero.
        if (getSlopeX() == 0F) {
            setMinX(this.getEndLeft());
            setMinY(this.getEndLeft());
        }
        else {
            setMinX(-getSlopeY() * (getMaxY() - getStartTop()) / getSlopeX() + getStartLeft());
            float ctemp = -getSlopeY() * (getMaxX() - getStartBottom()) / getSlopeX() + getStartRight();
            setMinY(ctemp);
        }
    }

    /**
     * Maps each offset o to o + delta·(1 − o), squeezing [0, 1] into [delta, 1], then inserts the
     * first color at 0. For example, delta 0.25 turns 0, 0.5, 1 into 0.25, 0.625, 1. Needs at
     * least one stop.
     */
    protected void extendFront(float delta) {
        Iterator iterator = getSegments().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop gradientStop = (GradientStop) iterator.next();
                gradientStop.setOffset(gradientStop.getOffset() + delta * (1F - gradientStop.getOffset()));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        getSegments().insertItem(0, new GradientStop(getSegments().get_Item(0).getColor(), 0F));
    }

    /**
     * Maps each offset o to o·(1 − delta), squeezing [0, 1] into [0, 1 − delta], then appends the
     * last color at 1. For example, delta 0.25 turns 0.5 and 1 into 0.375 and 0.75. Needs at least
     * one stop.
     */
    protected void extendBack(float delta) {
        Iterator iterator = getSegments().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop gradientStop = (GradientStop) iterator.next();
                gradientStop.setOffset(gradientStop.getOffset() - delta * gradientStop.getOffset());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        getSegments().addItem(new GradientStop(getSegments().get_Item(getSegments().size() - 1).getColor(), 1F));
    }

    /**
     * @return a single-color brush when one end is contained, otherwise a gradient brush built from the segments.
     */
    public Brush buildCurve() {
        // Must come first, because every test below reads the projections, and they are not
        // recomputed after a shift.
        recomputeControlPoints();
        if (isStartContained()) {
            return new ColorOperator(getStartColor());
        }
        if (isEndContained()) {
            return new ColorOperator(getEndColor());
        }
        if (needsStartExtension()) {
            // Delta is the new share of startPoint's diagonal: growing from 30 to 40 gives (40 −
            // 30)/40 = 0.25, so the old stops take the other 75%. A zero diagonal after the shift
            // gives NaN or infinity.
            float l0 = (float) MathHelper.sqrt(startPoint.getWidth() * startPoint.getWidth() + startPoint.getHeight() * startPoint.getHeight());
            shiftStartPoint();
            float l1 = (float) MathHelper.sqrt(startPoint.getWidth() * startPoint.getWidth() + startPoint.getHeight() * startPoint.getHeight());
            extendStart((l1 - l0) / l1);
        }
        // Tested against startPoint as any start shift left it.
        if (needsEndExtension()) {
            float l0 = (float) MathHelper.sqrt(startPoint.getWidth() * startPoint.getWidth() + startPoint.getHeight() * startPoint.getHeight());
            shiftEndPoint();
            float l1 = (float) MathHelper.sqrt(startPoint.getWidth() * startPoint.getWidth() + startPoint.getHeight() * startPoint.getHeight());
            extendEnd((l1 - l0) / l1);
        }

        GradientBrush brush = new GradientBrush (UnitConverter.convertRect(startPoint.copy()).copy(),
                lineWidth, false);
        GradientStop[] gradientStops = new GradientStop[getSegments().size()];
        brush.setSegments(getSegments().toArray(gradientStops));
        brush.setAngle(1);
        return brush;
    }
}
