/*
 * Stores a connection between two paths of a group: the distance between their closest points,
 * with index1 and index3 holding the two paths' positions in the group, and index2 and index4 the
 * point positions within the first and second path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry2;

public class Edge {
    /**
     * Distance and point indices are rewritten in place when the paths they refer to are merged.
     */
    private double distance;
    private int index1;
    private int index2;
    private int index3;
    private int index4;

    public final double getDistance() {
        return this.distance;
    }

    public final void setDistance(double value) {
        this.distance = value;
    }

    public final int getIndex1() {
        return this.index1;
    }

    public final void setIndex1(int value) {
        this.index1 = value;
    }

    public final int getIndex2() {
        return this.index2;
    }

    public final void setIndex2(int value) {
        this.index2 = value;
    }

    public final int getIndex3() {
        return this.index3;
    }

    public final void setIndex3(int value) {
        this.index3 = value;
    }

    public final int getIndex4() {
        return this.index4;
    }

    public final void setIndex4(int value) {
        this.index4 = value;
    }

    public Edge(double dd, int index1, int index2, int index3, int index4) {
        this.distance = dd;
        this.index1 = index1;
        this.index2 = index2;
        this.index3 = index3;
        this.index4 = index4;
    }
}
