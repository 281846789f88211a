/*
 * Extent record holding one Point2 created at construction; the no-argument constructor passes the
 * fixed code 26, and copyExtentTo hands that live point to the destination's copyTo.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;

public final class ScaledExtentRecord extends AbstractExtentRecord {
    private Point2 extent = new Point2();

    public ScaledExtentRecord(Element2 parent) {
        super(parent);
    }

    public ScaledExtentRecord() {
        super(26);
    }

    public Point2 getExtent() {
        return extent;
    }

    public void copyExtentTo(Point2 dest) {
        dest.copyTo(extent);
    }
}
