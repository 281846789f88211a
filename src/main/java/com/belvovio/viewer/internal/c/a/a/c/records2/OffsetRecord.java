/*
 * Nibble-based record carrying a float x offset and a float y offset, both stored unchecked, so
 * NaN and infinities pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class OffsetRecord extends NibbleRecordBase {
    private float x;
    private float y;

    public OffsetRecord(FormatBase context) {
        super(context);
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }
}
