/*
 * Holds an array of rectangles plus a relative flag and the record kind from the base.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class PointListRecord extends CommandBase {
    private RectangleF2[] points;

    public PointListRecord(BaseRecord header) {
        super(header);
    }

    public byte getRecordKind() {
        return getKind();
    }

    public boolean isRelative() {
        return isFlagSet(14);
    }

    public RectangleF2[] getPoints() {
        // Returned by reference; null until setPoints is called.
        return points;
    }

    public void setPoints(RectangleF2[] value) {
        points = value;
    }
}
