/*
 * Holds one rectangle, kept in a field named startPoint, with a flag and the record kind.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class RegionRecord extends CommandBase
{
	private RectangleF2 startPoint;

    public RegionRecord(BaseRecord header) {
        super(header);
        startPoint = new RectangleF2();
    }

    public byte getRecordKind() {
        return getKind();
    }

    public boolean isEnabled() {
        return isFlagSet(14);
    }

    public RectangleF2 getRegion() {
        // Returns the live rectangle stored in startPoint.
        return startPoint;
    }

    public void copyRegionTo(RectangleF2 dest) {
        dest.copyTo(startPoint);
    }
}
