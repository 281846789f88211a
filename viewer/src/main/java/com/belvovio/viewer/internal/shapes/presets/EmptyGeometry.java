/*
 * Geometry with no state; copy returns a new EmptyGeometry, and clone delegates to copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class EmptyGeometry extends GeometryBase2 {
    @Override
    public GeometryBase2 copy() {
        return new EmptyGeometry();
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
