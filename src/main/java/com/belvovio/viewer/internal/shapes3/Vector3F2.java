/*
 * Three float coordinates with plain getters and setters and no validation; each starts as NaN.
 */
package com.belvovio.viewer.internal.shapes3;

public class Vector3F2 extends AbstractStyledNode implements ShapeSpacing {
    /**
     * NaN equals nothing, itself included, so test for a coordinate still at its NaN default with
     * Float.isNaN rather than ==.
     */
    float coordX = Float.NaN;
    float coordY = Float.NaN;
    float coordZ = Float.NaN;

    @Override
    public final float getCoordX() {
        return this.coordX;
    }

    @Override
    public final void setCoordX(float value) {
        this.coordX = value;
    }

    @Override
    public final float getCoordY() {
        return this.coordY;
    }

    @Override
    public final void setCoordY(float value) {
        this.coordY = value;
    }

    @Override
    public final float getCoordZ() {
        return this.coordZ;
    }

    @Override
    public final void setCoordZ(float value) {
        this.coordZ = value;
    }
}
