/*
 * Mutable pair of double coordinates, both 0.0 after the no-argument constructor. With no equals
 * or hashCode override, two PointD values compare by identity, not by coordinates.
 */
package com.belvovio.viewer.internal.drawing9;

public class PointD {

    private double coordinateX;
    private double coordinateY;

    public PointD() {
    }

    public PointD(double coordinateX, double coordinateY) {
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
    }

    public double getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(double coordinateX) {
        this.coordinateX = coordinateX;
    }

    public double getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(double coordinateY) {
        this.coordinateY = coordinateY;
    }
}
