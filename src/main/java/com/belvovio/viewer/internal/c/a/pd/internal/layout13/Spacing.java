/*
 * Three margin components that grow by taking the larger value of each component. getWidth sums
 * only x and y, so z is tracked but never counted in it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Spacing implements Extents {
    private double x;
    private double y;
    private double z;

    public Spacing() {
    }

    public Spacing(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public double getWidth() {
        return x + y;
    }

    public void add(Extents value) {
        // Example: (2, 3, 1) merged with (4, 1, 5) gives (4, 3, 5), with a width of 7.
        x = MathHelper.max(x, value.getX());
        y = MathHelper.max(y, value.getY());
        z = MathHelper.max(z, value.getZ());
    }

    public void clear() {
        x = 0;
        y = 0;
        z = 0;
    }

    @Override
    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    @Override
    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
