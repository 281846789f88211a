/*
 * Plain rectangle preset: buildPath traces the frame's four corners clockwise from the top-left as
 * one closed path and uses the whole frame as the text box. It takes no adjust values, so
 * applyDefaults adds none and the result depends only on the frame size.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class RectangleShape2 extends PresetGeometry {
    public RectangleShape2(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0D, 0.0D);
        path.lineTo(this.getFrame().getSize().getWidth(), 0.0D);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(0.0D, this.getFrame().getSize().getHeight());
        path.closePath();
        path.setTextBounds(new RectangleBounds(0.0D, 0.0D, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));

        return path;
    }

    @Override
    protected void applyDefaults(ShapeGeometry.AdjustSink adjustValues) {
    }
}
