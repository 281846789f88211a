/*
 * Grows a rectangle so that it takes in a point, one axis at a time. The rectangle is held in
 * element 0 of an array so the caller sees the change. The class also offers copy and clone
 * methods; both clone methods go through copy, which builds a fresh instance and passes it to
 * copyFieldsTo.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class AdjustableBounds extends AbstractValueProvider {
    public static void clampBounds(RectangleF2[] textBounds, FloatPoint point) {
        clampX(textBounds, point.getX());
        clampY(textBounds, point.getY());
    }

    /**
     * A point left of the rectangle moves the left edge out to x. The width is computed from the
     * right edge before setX moves x, so left 10, right 15 and x=4 give width 11 at x 4. A point
     * to the right only widens the rectangle, and a point inside it changes nothing.
     */
    public static void clampX(RectangleF2[] textBounds, float x) {
        if (x < textBounds[0].getX()) {
            textBounds[0].setWidth(textBounds[0].getRight() - x);
            textBounds[0].setX(x);
        } else if (x > textBounds[0].getRight()) {
            textBounds[0].setWidth(x - textBounds[0].getX());
        }
    }

    /**
     * Same rule on the vertical axis: y above the top moves the top up and keeps the old bottom,
     * and y below the bottom grows the height to reach it.
     */
    public static void clampY(RectangleF2[] textBounds, float y) {
        if (y < textBounds[0].getY()) {
            textBounds[0].setHeight(textBounds[0].getBottom() - y);
            textBounds[0].setY(y);
        } else if (y > textBounds[0].getBottom()) {
            textBounds[0].setHeight(y - textBounds[0].getY());
        }
    }

    public AdjustableBounds() {
    }

    public void copyFieldsTo(AdjustableBounds target) {
    }

    public AdjustableBounds copy() {
        AdjustableBounds d = new AdjustableBounds();
        copyFieldsTo(d);
        return d;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSameBounds(AdjustableBounds other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof AdjustableBounds)) {
            return false;
        }
        return isSameBounds((AdjustableBounds) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

}
