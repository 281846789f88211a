/*
 * Registers each instance during construction through fallbackOwner.addSegment when that is
 * non-null, otherwise through owner.addShape, which then requires a non-null owner; subclass
 * constructor bodies have not run yet at that point.
 */
package com.belvovio.viewer.internal.shapes.presets;

public abstract class ShapeBinding {
    private final PathContainer owner;
    private final UnsupportedPath fallbackOwner;
    private ConnectionList connections = new ConnectionList();

    protected ShapeBinding(PathContainer owner, UnsupportedPath fallbackOwner) {
        this.owner = owner;
        this.fallbackOwner = fallbackOwner;
        if (null != this.fallbackOwner) {
            this.fallbackOwner.addSegment(this);
        } else {
            this.owner.addShape(this);
        }

    }
}
