/*
 * A PathSegmentList that also records closed and filled flags, set by PathParser.readSegments, and
 * a declared vertex count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fieldcache;

public class PathRun extends PathSegmentList {

    private boolean closed;

    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean value) {
        closed = value;
    }

    private boolean filled;

    public final boolean isFilled() {
        return filled;
    }

    public final void setFilled(boolean value) {
        filled = value;
    }

    private int capacity;

    public final int getCapacity() {
        return capacity;
    }

    /**
     * Also passes the value to the segment list's capacity, keeping the two in step.
     */
    public final void setCapacity(int value) {
        capacity = value;
        this.getSegments().setCapacity(value);
    }

}
