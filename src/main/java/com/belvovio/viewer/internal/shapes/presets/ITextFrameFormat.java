/*
 * Builds one closed four-sided outline with no adjust values, plus a text rectangle running from
 * one fifth of the frame height down to the frame's bottom.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class ITextFrameFormat extends PresetGeometry {

    public ITextFrameFormat(ShapeProperties ff1) {
        super(ff1);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink a1) {
    }

    @Override
    public ShapePath buildPath() {
        ShapePath m1 = new ShapePath(this.getFrame());
        // The vertices lie in a 0 to 5 space matching the 5.0, 5.0 passed here, while the text
        // rectangle uses the frame's own size.
        m1.beginPath(5.0, 5.0, 0, false, true);
        m1.moveTo(0.0, 1.0);
        m1.lineTo(5.0, 0.0);
        m1.lineTo(5.0, 5.0);
        m1.lineTo(0.0, 5.0);
        m1.closePath();

        m1.addRectangle(new RectangleBounds(0.0, this.getFrame().getSize().getHeight() / 5.0,
                this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));

        return m1;
    }
}
