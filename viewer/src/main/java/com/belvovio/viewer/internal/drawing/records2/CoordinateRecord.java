/*
 * Parameter record with float x and y values and a relative flag at index 13 of the base.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class CoordinateRecord extends ParamBase
{
	private float x;
	private float y;

    public CoordinateRecord(BaseRecord header) {
        super(header);
    }

    public boolean isRelative() {
        return isFlagSet(13);
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        // Stored as given, with no range check.
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }
}
