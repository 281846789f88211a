/*
 * Builds one open path from the frame's top-left corner to its bottom-right corner, with no adjust
 * values and no text rectangle.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class RectangleShape extends PresetGeometry {

    public RectangleShape(ShapeProperties ff1) {
        super(ff1);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink a1) {
    }

    @Override
    public ShapePath buildPath() {
        ShapePath m1 = new ShapePath(this.getFrame());
        // Mode 5 with no closePath leaves a lone segment, as in the second path of Element3.
        m1.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        m1.moveTo(0.0, 0.0);
        m1.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        return m1;
    }
}
