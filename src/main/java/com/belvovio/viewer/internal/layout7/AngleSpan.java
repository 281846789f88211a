/*
 * Models a segment between two packed points, as decoded by GeometryMath and the x float bits. The
 * constructor computes the length and, for each end, which edges of that end's box the point lies
 * on, and stores them. The getters return these stored values. getAngle is the exception: it
 * recomputes the direction from the packed coordinates on every call.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class AngleSpan {
    private long start = 0L;
    private long end = 0L;

    private float length;

    private Iterable<Integer> startIndices;

    private Iterable<Integer> endIndices;

    public AngleSpan(long start, long end,
                      BoundsRect startBox,
                      BoundsRect endBox)
    {
        this.start = start;
        this.end = end;

        this.length = ArchiveUtil.distance(this.start, this.end);

        this.startIndices = getEdgeIndices(start, startBox);
        this.endIndices = getEdgeIndices(end, endBox);
    }

    // The low 32 bits of a packed point hold the x coordinate as float bits
    private static Iterable<Integer> getEdgeIndices(long point, BoundsRect box) {
        // Appends an index for each box edge the point touches within DoubleComparer tolerance, in
        // the order top 2, bottom 3, left 0, right 1. A corner point yields two indices. A point
        // on no edge yields an empty list.
        ArrayList<Integer> indices = new ArrayList<Integer>();

        if (DoubleComparer.areClose(GeometryMath.getY(point), box.getTop())) {
            ListUtil.add(indices, 0x02);
        }
        if (DoubleComparer.areClose(GeometryMath.getY(point), box.getBottom())) {
            ListUtil.add(indices, 0x03);
        }
        if (DoubleComparer.areClose(Float.intBitsToFloat((int) point), box.getLeft())) {
            ListUtil.add(indices, 0x00);
        }
        if (DoubleComparer.areClose(Float.intBitsToFloat((int) point), box.getRight())) {
            ListUtil.add(indices, 0x01);
        }

        return indices;
    }

    public final long getStart() { return start; }

    public final long getEnd() { return end; }

    public final float getLength() { return length; }

    /**
     * Returns the direction from start to end in radians, in the range -pi to pi, using atan2 of
     * the y and x differences. For example, start (0,0) and end (0,5) give atan2(5, 0) = pi/2.
     */
    public final double getAngle() {
        return Math.atan2(GeometryMath.getY(end) -
                          GeometryMath.getY(start),
                          Float.intBitsToFloat((int) end) -
                          Float.intBitsToFloat((int) start));
    }

    public final Iterable<Integer> getStartIndices() { return startIndices; }

    public final Iterable<Integer> getEndIndices() { return endIndices; }
}
