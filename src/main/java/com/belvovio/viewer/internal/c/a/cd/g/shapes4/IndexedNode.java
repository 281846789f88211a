/*
 * A GeometryNode that adds a byte layer, an int ordinal and an int index array, and renders
 * through ColoredPoints. getEffect builds the drawable over a copy made by the copy constructor,
 * which fills the GeometryNode fields first and then these three.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.ColoredPoints;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class IndexedNode extends GeometryNode {
    private byte layer;
    private int ordinal;
    private int[] indices;

    public IndexedNode() {
    }

    IndexedNode(IndexedNode o) {
        super(o);
        setLayer(o.getLayer());
        setOrdinal(o.getOrdinal());
        setIndices(o.getIndices());
    }

    /**
     * Package-private getter, so outside this package the layer can be set but not read.
     */
    final byte getLayer() {
        return layer;
    }

    public final void setLayer(byte layer) {
        this.layer = layer;
    }

    public final int getOrdinal() {
        return ordinal;
    }

    public final void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public final int[] getIndices() {
        return indices;
    }

    public final void setIndices(int[] indices) {
        this.indices = indices;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this node.
        return new ColoredPoints(new IndexedNode(this));
    }
}
