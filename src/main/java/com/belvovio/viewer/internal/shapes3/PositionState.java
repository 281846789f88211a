/*
 * Hidden layout node that holds an X and Y offset pair for callers to set and read. Every update
 * resets its width and height to zero, and it applies no transform, so it takes up no space in
 * layout.
 */
package com.belvovio.viewer.internal.shapes3;

class PositionState extends LayoutNode2 {
    private double offsetX5;
    private double offsetY5;

    PositionState() {
        this.setVisible(false);
    }

    @Override
    protected void beforeUpdate(FloatSize parentSize) {
        this.setWidth(0.0F);
        this.setHeight(0.0F);
    }

    @Override
    protected void applyTransform(FloatSize parentSize) {
    }

    final double getOffsetX3() {
        return this.offsetX5;
    }

    final void setOffsetX(double value) {
        this.offsetX5 = value;
    }

    final double getOffsetY3() {
        return this.offsetY5;
    }

    final void setOffsetY(double value) {
        this.offsetY5 = value;
    }
}
