/*
 * Defines preset kind 17 as two open cubic curves spanning the frame width, shaped by one adjust
 * value named "adj". getGeometryPaths clamps it to 0..56338, scales it against the frame height
 * into x0, and derives the vertical offsets from x0 and the height. The control points of both
 * curves sit at one third and two thirds of the width.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CornerFoldGeometry extends AbstractPresetGeometry {
    public CornerFoldGeometry() {
    }

    @Override
    public int getKind() {
        return 17;
    }

    @Override
    public PresetShape createCopy() {
        CornerFoldGeometry geometry = new CornerFoldGeometry();
        geometry.getAdjustValues().setAdjust("adj", this.getAdjustValues().getAdjust("adj"));
        return geometry;
    }

    @Override
    public ShapeGeometry getGeometryPaths() {
        double a = clampValue(0, this.getAdjustValues().getAdjust("adj"), 56338);

        double x0 = this.scaleBy(a, getFrame().getSize().getHeight(), 100000);

        // Offsets taken from x0 with the ratios 3/4, 5/4, 3/8 and 1/8; b and c set the heights of
        // the upper curve's control points.
        double b = this.scaleBy(x0, 3, 4);
        double c = this.scaleBy(x0, 5, 4);
        double x1 = this.scaleBy(x0, 3, 8);
        double x2 = this.scaleBy(x0, 1, 8);

        double y1 = addSubtract(getFrame().getSize().getHeight(), 0, x1);
        double y2 = addSubtract(x2, getFrame().getSize().getHeight(), 0);

        //		offset adj
        double y3 = addSubtract(0, x0, 0);
        double y4 = addSubtract(0, b, 0);
        double y5 = addSubtract(0, c, 0);
        addSubtract(0, x1, 0);
        addSubtract(0, x2, 0);

        double y9 = addSubtract(0, y1, 0);
        double y10 = addSubtract(0, y2, 0);

        double x4 = addSubtract(0, getFrame().getSize().getWidth() / 3, 0);
        double x5 = addSubtract(getFrame().getSize().getWidth(), 0, getFrame().getSize().getWidth() / 3);

        ShapeGeometry path = new ShapeGeometry(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

        //		0
        path.newPath();
        path.moveTo(0, y3);
        // The upper curve runs from y3 on the left edge to the top-right corner, with its two
        // control points at different heights.
        path.cubicTo(new Point2D2(x4, y5), new Point2D2(x5, y4), new Point2D2(getFrame().getSize().getWidth(), 0));


        //		1
        path.newPath();
        path.moveTo(0, y9);
        // The lower curve starts and ends at the same height y9 and uses y10 for both control
        // points, so it mirrors left to right.
        path.cubicTo(new Point2D2(x4, y10), new Point2D2(x5, y10), new Point2D2(getFrame().getSize().getWidth(), y9));

        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink sink) {
        sink.addAdjust("adj", 45977);
    }

    @Override
    public Object deepClone() {
        return createCopy();
    }
}
