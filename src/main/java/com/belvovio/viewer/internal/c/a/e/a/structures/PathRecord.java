/*
 * Record2 subclass with a count and a Rectangle2 array. The count is never checked against the
 * array, and both fields have setters, but only count can be read back.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class PathRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record2 {

    private int count;
    private com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2[] points;

    public PathRecord() {
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final void setPoints(com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2[] points) {
        this.points = points;
    }
}
