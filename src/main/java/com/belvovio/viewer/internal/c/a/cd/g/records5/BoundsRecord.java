/*
 * Holds two Point2 values on top of RegionHolder. Each accessor passes the value through
 * Point2.copy() rather than storing or returning the argument directly, so a setter given null
 * throws NullPointerException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

public class BoundsRecord extends RegionHolder {
    private Point2 startBox = new Point2();
    private Point2 endBox = new Point2();

    public Point2 getStartBox() {
        return this.startBox.copy();
    }

    public void setStartBox(Point2 value) {
        this.startBox = value.copy();
    }

    public Point2 getEndBox() {
        return this.endBox.copy();
    }

    public void setEndBox(Point2 value) {
        this.endBox = value.copy();
    }
}
