/*
 * Abstract StyleElement base holding a point array, an ItemList of child StyleElements, two byte
 * codes and a weight array. IndexedNode and TransformedShape extend it. The copy constructor lets
 * IndexedNode duplicate a node before handing it to a drawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class GeometryNode extends StyleElement {
    private float[] points;
    private ItemList<StyleElement> children;
    private byte flags;
    private byte mode;
    private float[] weights;

    protected GeometryNode() {
    }

    /**
     * The child list and both arrays are passed by reference, so a copy and its source share the
     * same children, and edits to that list affect both.
     */
    protected GeometryNode(GeometryNode o) {
        super(o);
        setPoints(o.getPoints());
        setChildren(o.getChildren());
        setFlags(o.getFlags());
        setMode(o.getMode());
        setWeights(o.getWeights());
    }

    public final float[] getPoints() {
        return points;
    }

    public final void setPoints(float[] points) {
        this.points = points;
    }

    public final ItemList<StyleElement> getChildren() {
        return children;
    }

    public final void setChildren(ItemList<StyleElement> children) {
        this.children = children;
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final float[] getWeights() {
        return weights;
    }

    public final void setWeights(float[] weights) {
        this.weights = weights;
    }
}
