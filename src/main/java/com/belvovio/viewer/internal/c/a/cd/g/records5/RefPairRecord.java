/*
 * Extends RegionHolder with two Point2 fields, first and second, each starting as a new Point2 and
 * passed through Point2.copy() on every get and set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

public class RefPairRecord extends RegionHolder {

    private Point2 first = new Point2();
    private Point2 second = new Point2();

    public Point2 getFirst() {
        return first.copy();
    }

    public void setFirst(Point2 point) {
        this.first = point.copy();
    }

    public Point2 getSecond() {
        return second.copy();
    }

    public void setSecond(Point2 point) {
        this.second = point.copy();
    }
}
