/*
 * Draws an open polyline shaped like a step: along the top edge to the x given by adj1, down to
 * the bottom edge, then along the bottom to the right edge. Text covers the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CornerPreset2 extends PresetGeometry {

    public CornerPreset2(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", 50000.0);
    }

    @Override
    public ShapePath buildGeometry() {
        // The default adj1 of 50000 is half of the 100000 divisor passed to scaleBy along with the
        // frame width.
        double spWidth = this.scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj1"), 100000.0);
        ShapePath shapePath = new ShapePath(this.getFrame());
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(0.0, 0.0);
        shapePath.lineTo(spWidth, 0.0);
        shapePath.lineTo(spWidth, this.getFrame().getSize().getHeight());
        shapePath.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        shapePath.setTextBounds(new RectangleBounds(0.0, 0.0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));
        return shapePath;
    }
}
