/*
 * Stores a point's coordinates together with a weight and a smooth flag on top of the SizeF2 base.
 * duplicate builds a new point that carries these values plus the base's kind, flags and welded
 * indices.
 */
package com.belvovio.viewer.internal.drawing2;

public class PathPoint extends SizeF2 {
    private float x;
    private float y;
    private float weight = 0;
    private boolean smooth;

    public PathPoint(float x, float y) {
        // A point made from coordinates alone is smooth, with weight 0.
        this(x, y, true);
    }

    public PathPoint(float x, float y, boolean pointSmooth) {
        this.x = x;
        this.y = y;
        this.smooth = pointSmooth;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public void setSmooth(boolean _smooth) {
        smooth = _smooth;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float value) {
        weight = value;
    }

    @Override
    public Object duplicate() {
        // The two-argument constructor sets smooth to true, so the copied value is written over it
        // on the next lines.
        PathPoint pathPoint = new PathPoint(x, y);
        pathPoint.weight = weight;
        pathPoint.smooth = smooth;

        pathPoint.setKind(getKind());
        pathPoint.setFlags(getFlags());
        // One-element arrays are handed to getWeldedIndices, and their first slots are then passed
        // on to the new point.
        int[] weldedX = new int[1];
        int[] weldedY = new int[1];

        getWeldedIndices(weldedX, weldedY);
        pathPoint.setWeldedIndices(weldedX[0], weldedY[0]);
        return pathPoint;
    }
}
