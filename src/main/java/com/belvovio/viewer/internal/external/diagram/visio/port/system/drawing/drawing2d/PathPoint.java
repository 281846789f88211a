/*
 * A PathContainer that carries a point's coordinates, a weight starting at zero and a closed flag.
 * The two-argument constructor sets the flag to true, and the inherited paths stay null.
 */
package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

public class PathPoint extends PathContainer {
    private float x;
    private float y;
    private float weight = 0.0F;
    private boolean closed;

    public PathPoint(float x, float y) {
        this(x, y, true);
    }

    public PathPoint(float x, float y, boolean closed) {
        this.x = x;
        this.y = y;
        this.closed = closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
