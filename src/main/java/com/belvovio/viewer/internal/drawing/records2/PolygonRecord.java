/*
 * Holds a rectangle array whose closed state and count are packed into the inherited flags.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class PolygonRecord extends ParamBase {
	private Rectangle2[] points;

    public PolygonRecord(BaseRecord header) {
        super(header);
    }

    public boolean isClosed() {
        // Flags 0x8005 give true here and a count of 5 from getCount.
        return ((this.getFlags() & 0x8000) != 0);
    }

    // The point count is kept in the low 15 bits of the flags
    public short getCount() {
        return (short) (this.getFlags() & 0x7FFF);
    }

    public Rectangle2[] getPoints() {
        return this.points;
    }

    public void setPoints(Rectangle2[] value) {
        this.points = value;
    }
}
