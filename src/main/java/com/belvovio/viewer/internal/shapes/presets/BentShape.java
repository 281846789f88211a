/*
 * Builds a closed outline with wavy top and bottom edges, with every coordinate derived from the
 * context's width and height through the inherited helpers. createPath clamps the two adjust
 * values and draws a top edge of two cubic curves, then a straight side, then a bottom edge of two
 * cubic curves running back, and closes the path. applyDefaults supplies adj1 6250 and adj2 0 for
 * when none are set.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class BentShape extends PresetGeometry {

    public BentShape(final ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    public ShapePath createPath() {
        // adj1 is kept between 0 and 12500 and feeds the vertical placement of both edges through
        // y2 and dy1. adj2 is kept between -10000 and 10000 and feeds the horizontal offsets
        // through x2 and dx1.
        final double adj1 = this.clampValue(0.0, this.getAdjustValues().getValue("adj1"), 12500.0);
        final double adj2 = this.clampValue(-10000.0, this.getAdjustValues().getValue("adj2"), 10000.0);
        final double y2 = this.scaleBy(this.getContext().getSize().getHeight(), adj1, 100000.0);
        final double a = this.scaleBy(y2, 10.0, 3.0);
        final double y3 = this.addSubtract(y2, 0.0, a);
        final double y4 = this.addSubtract(y2, a, 0.0);
        final double y5 = this.addSubtract(this.getContext().getSize().getHeight(), 0.0, y2);
        final double y6 = this.addSubtract(y5, 0.0, a);
        final double y7 = this.addSubtract(y5, a, 0.0);
        final double x2 = this.scaleBy(this.getContext().getSize().getWidth(), adj2, 100000.0);
        final double dx1 = this.scaleBy(this.getContext().getSize().getWidth(), adj2, 50000.0);
        final double x3 = MathUtils.absDouble(x2);
        // x4 and x6 pass dx1 and 0 to selectByPositive in swapped order, so the sign of dx1 picks
        // which end is offset: the top's left end x5 or its right end x7.
        final double x4 = this.selectByPositive(dx1, 0.0, dx1);
        final double x5 = this.addSubtract(0.0, 0.0, x4);
        final double x6 = this.selectByPositive(dx1, dx1, 0.0);
        final double x7 = this.addSubtract(this.getContext().getSize().getWidth(), 0.0, x6);
        final double dx2 = this.addDivide(x4, x7, 6.0);
        final double x8 = this.addSubtract(x5, dx2, 0.0);
        final double dx3 = this.addDivide(x4, x7, 3.0);
        final double x9 = this.addSubtract(x5, dx3, 0.0);
        final double dx4 = this.addDivide(x5, x7, 2.0);
        final double x10 = this.addSubtract(dx4, dx2, 0.0);
        final double dx5 = this.addDivide(x10, x7, 2.0);
        final double y10 = this.addSubtract(0.0, x6, 0.0);
        final double y11 = this.addSubtract(this.getContext().getSize().getWidth(), x4, 0.0);
        final double y12 = this.addSubtract(y10, dx2, 0.0);
        final double y13 = this.addSubtract(y10, dx3, 0.0);
        final double dx6 = this.addDivide(y10, y11, 2.0);
        final double y14 = this.addSubtract(dx6, dx2, 0.0);
        final double dx7 = this.addDivide(y14, y11, 2.0);
        this.addSubtract(this.getContext().getSize().getWidth(), 0.0, x3);
        this.addSubtract(this.getContext().getSize().getWidth() / 2.0, x2, 0.0);
        // The bounds cover only the horizontal range that both edges share, from the larger left
        // end to the smaller right end, and run from dy1 to y16 vertically.
        final double x12 = MathUtils.maxDouble(x5, y10);
        final double x13 = MathUtils.minDouble(x7, y11);
        final double dy1 = this.scaleBy(this.getContext().getSize().getHeight(), adj1, 50000.0);
        final double y16 = this.addSubtract(this.getContext().getSize().getHeight(), 0.0, dy1);
        final ShapePath path = new ShapePath(this.getContext());
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(x5, y2);
        // Each edge is two cubic segments meeting at its midpoint, dx4 on top and dx6 below. Their
        // control points alternate on either side of the edge line, y3 then y4 on top and y7 then
        // y6 below, which makes the wave.
        path.cubicTo(new Point2D2(x8, y3), new Point2D2(x9, y4), new Point2D2(dx4, y2));
        path.cubicTo(new Point2D2(x10, y3), new Point2D2(dx5, y4), new Point2D2(x7, y2));
        path.lineTo(y11, y5);
        path.cubicTo(new Point2D2(dx7, y7), new Point2D2(y14, y6), new Point2D2(dx6, y5));
        path.cubicTo(new Point2D2(y13, y7), new Point2D2(y12, y6), new Point2D2(y10, y5));
        path.closePath();
        path.addBounds(new RectangleBounds(x12, dy1, x13, y16));
        return path;
    }

    @Override
    protected void applyDefaults(final AdjustValues.AdjustSink target) {
        target.addAdjust("adj1", 6250.0);
        target.addAdjust("adj2", 0.0);
    }
}
