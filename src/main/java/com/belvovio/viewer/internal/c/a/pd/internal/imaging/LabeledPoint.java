/*
 * A finality entry that also carries horizontal and vertical offsets. The constructor hands label,
 * location and finality to the base class, and the offsets can be read but have no setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class LabeledPoint extends FinalityEntry {
    private double horizontalOffset;
    private double verticalOffset;

    public LabeledPoint(String label, PointF2 location, int finality, double horizontalOffset, double verticalOffset) {
        super(4, 5, label, location.copy(), finality);
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    public double getHorizontalOffset() {
        return this.horizontalOffset;
    }

    public double getVerticalOffset() {
        return this.verticalOffset;
    }
}
