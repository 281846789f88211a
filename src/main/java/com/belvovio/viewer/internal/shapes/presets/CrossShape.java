/*
 * Builds a twelve-corner plus outline centred in the context's size. The horizontal arm spans dx1
 * on either side of the centre and the vertical arm spans dy1, both computed from the fixed 73490
 * rather than from the adjust value. adj1, default 23520, sets only x1, the offset of both arms'
 * long sides, taken from the smaller of width and height so both arms are equally thick.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CrossShape extends PresetGeometry {

    public CrossShape(final ShapeProperties shape) {
        super(shape);
    }

    @Override
    public ShapePath createPath() {
        // The upper limit 73490 equals the factor used in dx1 and dy1, so the adjusted thickness
        // can't exceed the arm length along the shorter side.
        final double a = this.clampValue(0.0, this.getAdjustValues().getValue("adj1"), 73490.0);
        final double dx1 = this.scaleBy(this.getContext().getSize().getWidth(), 73490.0, 200000.0);
        final double dy1 = this.scaleBy(this.getContext().getSize().getHeight(), 73490.0, 200000.0);
        final double x1 = this.scaleBy(MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), a, 200000.0);
        final double x = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, 0.0, dx1);
        final double x2 = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, 0.0, x1);
        final double x3 = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, x1, 0.0);
        final double x4 = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, dx1, 0.0);
        final double y = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, dy1);
        final double y2 = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, x1);
        final double y3 = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, x1, 0.0);
        final double y4 = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, dy1, 0.0);
        final ShapePath path = new ShapePath(this.getContext());
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        // The outline starts at the left end of the horizontal arm and passes round all four arms
        // before closing at (x, y3).
        path.moveTo(x, y2);
        path.lineTo(x2, y2);
        path.lineTo(x2, y);
        path.lineTo(x3, y);
        path.lineTo(x3, y2);
        path.lineTo(x4, y2);
        path.lineTo(x4, y3);
        path.lineTo(x3, y3);
        path.lineTo(x3, y4);
        path.lineTo(x2, y4);
        path.lineTo(x2, y3);
        path.lineTo(x, y3);
        path.closePath();
        // The bounds are the horizontal arm's rectangle.
        path.addBounds(new RectangleBounds(x, y2, x4, y3));
        return path;
    }

    @Override
    protected void applyDefaults(final AdjustValues.AdjustSink target) {
        target.addAdjust("adj1", 23520.0);
    }
}
