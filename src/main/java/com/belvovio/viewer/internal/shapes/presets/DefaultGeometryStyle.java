/*
 * Style node with no state of its own; copyNode and cloneObject both build a new instance through
 * the private copy constructor.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class DefaultGeometryStyle extends ShapeNode {
    public DefaultGeometryStyle() {
    }

    @Override
    public ShapeNode copyNode() {
        return new DefaultGeometryStyle(this);
    }

    private DefaultGeometryStyle(DefaultGeometryStyle otherStyle) {
        super(otherStyle);
    }

    @Override
    public Object cloneObject() {
        return copyNode();
    }
}
