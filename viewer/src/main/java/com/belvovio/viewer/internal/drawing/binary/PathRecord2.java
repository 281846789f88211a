/*
 * Record holding an int array of points and a separate int count, both stored as given; the count
 * is set apart from the array's length, and the no-argument constructor passes code 14 to
 * BaseRecord.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class PathRecord2 extends BaseRecord {
    private int[] points;
    private int count;

    public PathRecord2(Element2 header) {
        super(header);
    }

    public PathRecord2() {
        super(14);
    }

    public int[] getPoints() {
        return points;
    }

    public void setPoints(int[] points) {
        this.points = points;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
