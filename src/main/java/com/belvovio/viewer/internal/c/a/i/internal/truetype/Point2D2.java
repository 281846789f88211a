/*
 * Holds a mutable pair of double coordinates; PathOperations uses it for the untransformed current
 * point. Equality compares both coordinates exactly with ==.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

class Point2D2 {
    private double xPosition;
    private double yPosition;
    /**
     * One shared instance with both coordinates at the lowest finite double; because the setters
     * are public, a change to it is seen everywhere it is read.
     */
    public static Point2D2 NEGATIVE_MAX = new Point2D2(-Double.MAX_VALUE, -Double.MAX_VALUE);

    public Point2D2(double x, double y) {
        this.setXPosition(x);
        this.setYPosition(y);
    }

    public double getXPosition() {
        return this.xPosition;
    }

    public void setXPosition(double value) {
        this.xPosition = value;
    }

    public double getYPosition() {
        return this.yPosition;
    }

    public void setYPosition(double value) {
        this.yPosition = value;
    }

    @Override
    public boolean equals(Object obj) {
        Point2D2 otherPoint = TypeHelper.a(obj, Point2D2.class);
        if (TypeNames.b(null, otherPoint)) {
            return false;
        }
        if (TypeNames.b(this, otherPoint)) {
            return true;
        }
        return otherPoint.xPosition == this.xPosition
                && otherPoint.yPosition == this.yPosition;
    }

    @Override
    public int hashCode() {
        // The hash comes from the text of both coordinates joined by an underscore, so points that
        // format the same text hash the same.
        return StringHelper.a("{0}_{1}", new Object[]{Double.valueOf(this.xPosition), Double.valueOf(yPosition)}).hashCode();
    }
}
