/*
 * Abstract StyleElement base keeping x, y, z and w coordinates in four separate float arrays.
 * FilledPathShape and TexturedVertexSet extend it and copy themselves through the copy constructor
 * before drawing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public abstract class VertexSet extends StyleElement {
    private float[] xCoords;
    private float[] yCoords;
    private float[] zCoords;
    private float[] wCoords;

    protected VertexSet() {
    }

    /**
     * Sets w, x, z and y in that order. Each setter writes one field, so the order does not
     * matter, and all four arrays end up shared with the source.
     */
    protected VertexSet(VertexSet o) {
        super(o);
        setWCoords(o.getWCoords());
        setXCoords(o.getXCoords());
        setZCoords(o.getZCoords());
        setYCoords(o.getYCoords());
    }

    public final float[] getXCoords() {
        return xCoords;
    }

    public final void setXCoords(float[] xCoords) {
        this.xCoords = xCoords;
    }

    public final float[] getYCoords() {
        return yCoords;
    }

    public final void setYCoords(float[] yCoords) {
        this.yCoords = yCoords;
    }

    public final float[] getZCoords() {
        return zCoords;
    }

    public final void setZCoords(float[] zCoords) {
        this.zCoords = zCoords;
    }

    public final float[] getWCoords() {
        return wCoords;
    }

    public final void setWCoords(float[] wCoords) {
        this.wCoords = wCoords;
    }
}
