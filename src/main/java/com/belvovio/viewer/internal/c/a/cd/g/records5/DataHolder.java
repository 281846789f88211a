/*
 * Holds one Point2 that starts as a new Point2 and passes through Point2.copy() on every get and
 * set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

public class DataHolder extends BaseRecord {

    private Point2 data = new Point2();

    public Point2 getData() {
        return data.copy();
    }

    public void setData(Point2 point) {
        this.data = point.copy();
    }
}
