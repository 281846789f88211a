/*
 * Record holding a Point2 bounds value, created with the record and never reassigned, plus an int
 * x and an int y. getBounds returns that instance; copyBoundsTo passes it to the target's
 * copyFrom. It is built only from an existing Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;

public final class OffsetRecord3 extends BaseRecord2 {
    private Point2 bounds = new Point2();
    private int x;
    private int y;

    public OffsetRecord3(Element2 source) {
        super(source);
    }

    public Point2 getBounds() {
        return this.bounds;
    }

    public void copyBoundsTo(Point2 target) {
        target.copyFrom(this.bounds);
    }

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }
}
