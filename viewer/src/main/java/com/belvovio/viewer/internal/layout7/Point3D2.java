/*
 * Mutable holder for three double coordinates, each with a plain getter and setter. A new instance
 * starts at zero on every axis because the fields are never initialised.
 */
package com.belvovio.viewer.internal.layout7;

final class Point3D2
{
    private double xCoord;
    private double yCoord;
    private double zCoord;

    public Point3D2()
    {
    }

    final double getXCoord()
    {
        return this.xCoord;
    }

    final void setXCoord(double value)
    {
        this.xCoord = value;
    }

    final double getYCoord()
    {
        return this.yCoord;
    }

    final void setYCoord(double value)
    {
        this.yCoord = value;
    }

    final double getZCoord()
    {
        return this.zCoord;
    }

    final void setZCoord(double value)
    {
        this.zCoord = value;
    }
}
