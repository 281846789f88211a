/*
 * Record holding one Point2 extent created at construction; the no-argument constructor passes the
 * fixed code 27, and copyExtentTo hands that live point to the destination's copyTo.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;

public final class FrameExtentRecord extends Element2 {
    private Point2 extent = new Point2();

    public FrameExtentRecord(Element2 parent) {
        super(parent);
    }

    public FrameExtentRecord() {
        super(27);
    }

    public Point2 getExtent() {
        return extent;
    }

    public void copyExtentTo(Point2 dest) {
        dest.copyTo(extent);
    }
}
