/*
 * Holds one element's placement: a location point, a size point, a rotation and two byte alignment
 * codes. Every field starts at NaN or -1 so that isUnset can tell that nothing has been assigned.
 * The public constructor fills the location and then the rotation and alignments through
 * setPlacement, and size is filled only through copySize. The getters return the held point
 * objects themselves, so a caller that changes them changes this placement.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;

class ElementPlacement {
    private PointD location = new PointD(Double.NaN, Double.NaN);
    private PointD size = new PointD(Double.NaN, Double.NaN);
    private float rotation = Float.NaN;
    private byte horizontalAlignment = -1;
    private byte verticalAlignment = -1;

    public final PointD getLocation() {
        return this.location;
    }

    public final PointD getSize() {
        return this.size;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final void setRotation(float value) {
        rotation = value;
    }

    public final byte getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public final void setHorizontalAlignment(byte value) {
        horizontalAlignment = value;
    }

    public final byte getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public final void setVerticalAlignment(byte value) {
        verticalAlignment = value;
    }

    /**
     * Leaves every field at its sentinel, so isUnset returns true until something is assigned.
     */
    ElementPlacement() {
    }

    public ElementPlacement(double x, double y, float rotation, byte horizontalAlignment, byte verticalAlignment) {
        copyLocation(new PointD(x, y));
        setPlacement(rotation, horizontalAlignment, verticalAlignment);
    }

    /**
     * The spacing value is passed on as the rotation, and each flag becomes 1 when set and 0
     * otherwise. For example, underline on and strike off give alignments 1 and 0.
     */
    public final void applySettings(TextSpacingState effectiveSettings) {
        byte horizontalAlignment = effectiveSettings.underlineEnabled ? (byte) 1 : (byte) 0;
        byte verticalAlignment = effectiveSettings.strikeEnabled ? (byte) 1 : (byte) 0;
        setPlacement(effectiveSettings.spacing, horizontalAlignment, verticalAlignment);
    }

    public final void setPlacement(float rotation, byte horizontalAlignment, byte verticalAlignment) {
        this.rotation = rotation;
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * The held location object stays the same instance; its contents come from pageOffset.copyTo.
     */
    public final void copyLocation(PointD pageOffset) {
        pageOffset.copyTo(location);
    }

    public void copySize(PointD size) {
        size.copyTo(this.size);
    }

    /**
     * True only when every field still holds its starting sentinel, so a placement with only its
     * location set returns false. NaN is checked through DoubleHelper.isNaN because NaN == NaN is
     * false in Java.
     */
    final boolean isUnset() {
        return DoubleHelper.isNaN(location.x) &&
                DoubleHelper.isNaN(location.y) &&
                DoubleHelper.isNaN(size.x) &&
                DoubleHelper.isNaN(size.y) &&
                DoubleHelper.isNaN(rotation) &&
                horizontalAlignment == -1 &&
                verticalAlignment == -1;
    }
}
