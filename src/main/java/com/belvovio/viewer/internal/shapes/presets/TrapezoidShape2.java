/*
 * Draws a fixed trapezoid and sets its bounds from the context size; the shape has no adjust
 * values.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class TrapezoidShape2 extends PresetGeometry {

    public TrapezoidShape2(final ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    public ShapePath createPath() {
        final double x2 = this.scaleBy(this.getContext().getSize().getWidth(), 4.0, 5.0);
        this.scaleBy(this.getContext().getSize().getWidth(), 9.0, 10.0);

        final ShapePath path = new ShapePath(this.getContext());
        // The path is drawn in a 5 by 5 space passed where other presets pass the width and
        // height, with the top edge from 0 to 5 and the bottom edge from 1 to 4.
        path.startPath(5.0, 5.0, 0, false, true);
        path.moveTo(0.0, 0.0);
        path.lineTo(5.0, 0.0);
        path.lineTo(4.0, 5.0);
        path.lineTo(1, 5.0);
        path.closePath();

        // The left bound is a fifth of the width, matching where the bottom edge starts at 1 of 5.
        path.addBounds(new RectangleBounds(
                this.getContext().getSize().getWidth() / 5.0,
                0.0,
                x2,
                this.getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void applyDefaults(final AdjustValues.AdjustSink target) {
    }
}
