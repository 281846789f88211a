/*
 * Geometry entry holding a float width, an int height and a fill array, each stored and returned
 * with no checks. It also reads two flag bits, at positions 14 and 11, through testBit.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class GeometryRecord extends ObjectRecordBase {
    private float width;
    private int height;
    private SystemArray fill;

    public GeometryRecord(FormatBase context) {
        super(context);
    }

    public final boolean isClosed() {
        return this.testBit(14);
    }

    public final boolean isFilled() {
        return this.testBit(11);
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final SystemArray getFill() {
        return this.fill;
    }

    public final void setFill(SystemArray fill) {
        // Keeps the caller's reference, so later changes to the passed SystemArray show through
        // getFill.
        this.fill = fill;
    }
}
