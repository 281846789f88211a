/*
 * Holds three coordinates set once in the constructor; copy and cloneObject return a new instance
 * with the same values, and zero builds one at the origin.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class Vector3D2 implements Cloneable {
    private double x;

    private double y;

    private double z;

    public Vector3D2(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final Vector3D2 copy() {
        return new Vector3D2(this.x, this.y, this.z);
    }

    public static Vector3D2 zero() {
        return new Vector3D2(0D, 0D, 0D);
    }

    @Override
    public Object cloneObject() {
        return copy();
    }
}
