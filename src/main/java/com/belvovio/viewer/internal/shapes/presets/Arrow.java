/*
 * Shape geometry that holds a DashStopList; both copy and cloneObject return a new Arrow built
 * from state.copy() through the private constructor.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class Arrow extends GeometryBase {
    private final DashStopList state;

    public Arrow() {
        state = new DashStopList();
    }

    @Override
    public GeometryBase copy() {
        return new Arrow(state.copy());
    }

    private Arrow(DashStopList state) {
        this.state = state;
    }

    @Override
    public Object cloneObject() {
        return copy();
    }
}
