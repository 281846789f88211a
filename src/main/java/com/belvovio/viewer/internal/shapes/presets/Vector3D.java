/*
 * Value type for three double coordinates with copying, equality and hashing. copy, clone and
 * Clone all return a new instance filled through copyTo. equals compares the three coordinates
 * exactly, and hashCode combines the same three fields.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

public class Vector3D extends AbstractValueProvider {
    private double coordX;
    private double coordY;
    private double coordZ;

    public Vector3D() {
        this.coordX = 0.0;
        this.coordY = 0.0;
        this.coordZ = 0.0;
    }

    public Vector3D(double coordX, double coordY, double coordZ) {
        this.coordX = coordX;
        this.coordY = coordY;
        this.coordZ = coordZ;
    }

    /**
     * copyTo overwrites all three coordinates of p in place, so a null p throws
     * NullPointerException.
     */
    public void copyTo(Vector3D p) {
        p.coordX = this.coordX;
        p.coordY = this.coordY;
        p.coordZ = this.coordZ;
    }
    public Vector3D copy() {
        Vector3D p = new Vector3D();
        copyTo(p);
        return p;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsVector(Vector3D p) {
        // Plain == on doubles means a NaN coordinate never matches, while 0.0 and -0.0 compare
        // equal.
        return (p.coordX == this.coordX && p.coordY == this.coordY) && p.coordZ == this.coordZ;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(this.coordX, this.coordY, this.coordZ);
    }

    @Override
    public boolean equals(Object obj) {
        // Null returns false and the same reference returns true before the type check, so only
        // other Vector3D instances reach the coordinate comparison.
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;

        if (!(obj instanceof Vector3D))
            return false;

        return equalsVector((Vector3D) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
