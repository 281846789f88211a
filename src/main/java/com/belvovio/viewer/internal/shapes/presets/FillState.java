/*
 * Holds a scale value and a locked flag on top of the shared geometry state, created with zero
 * touched edges; copyTyped builds a new instance from both values and then uses copyInto for the
 * paths, fill flag, depth and style.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class FillState extends PresetGeometryBase {
    private double scale;
    private boolean locked;

    public FillState() {
        super(0);
        this.scale = 0.0D;
        this.locked = false;
    }

    public FillState(double scale, boolean locked) {
        super(0);
        this.scale = scale;
        this.locked = locked;
    }

    public final double getScale() {
        return this.scale;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    @Override
    public AbstractGeometryCopy copyTyped() {
        FillState copy = new FillState(this.getScale(), this.isLocked());
        copyInto(copy);
        return copy;
    }

    @Override
    public Object cloneObject() {
        return copyTyped();
    }
}
