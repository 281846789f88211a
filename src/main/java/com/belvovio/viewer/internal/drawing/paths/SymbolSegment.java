package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class SymbolSegment extends Node2 {

    private final int index;

    private final String name;
    /**
     * The symbol transform.
     */
    private FloatPoint transform = FloatPoint.zero.copy();

    /**
     * Initializes a new instance of the {@link SymbolSegment} class.
     *
     * @param index The symbol index.
     * @param name  The symbol name.
     */
    public SymbolSegment(FloatPoint scale, int index, String name) {
        // The scale is copied into this segment's own point, so later changes to the caller's
        // point do not reach the segment.
        scale.copyTo(transform);
        this.index = index;
        this.name = name;
    }

    /**
     * A leaf node: it is visited only when visible, and there is no visitEnd call.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        if (isVisible()) {
            visitor.visit(this);
        }
    }

    /**
     * Returns the internal point itself, so changing it changes this segment's transform.
     */
    public FloatPoint getTransform() {
        return transform;
    }

    /**
     * Copies the value in rather than keeping the caller's instance.
     */
    public void setTransform(FloatPoint value) {
        value.copyTo(transform);
    }

    @SuppressWarnings("WeakerAccess")
    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
