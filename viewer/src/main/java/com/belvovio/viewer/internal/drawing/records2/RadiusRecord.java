/*
 * Adds a float radius and reads flag bit 13 as rounded; the radius is stored without any check on
 * sign or NaN.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class RadiusRecord extends ParamBase {
    private float radius;

    public RadiusRecord(BaseRecord source) {
        super(source);
    }

    public boolean isRounded() {
        return this.isFlagSet(13);
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float value) {
        this.radius = value;
    }
}
