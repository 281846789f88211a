/*
 * Builds a single filled, unstroked outline for a bracket-like preset whose middle x position adjW
 * comes from adj1 and the frame width. Two cubic curves run from the top-left corner to (adjW,
 * height / 2.0) and then on to the bottom-right corner. The bounds cover the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class BracketShape extends PresetGeometry {
    public BracketShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        double adjW = scaleBy(getFrame().getSize().getWidth(), getAdjustValues().getValue("adj1"), 100000.0);
        double xLeft = addDivide(0.0, adjW, 2.0);
        double xRight = addDivide(getFrame().getSize().getWidth(), adjW, 2.0);
        double yMid = scaleBy(getFrame().getSize().getHeight(), 3.0, 4.0);

        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.lineTo(0.0, 0.0);
        // The first curve ends at (adjW, height / 2.0), e.g. height 80 gives y 40; its last
        // control point and the next curve's first control point both lie on x = adjW, so the
        // joint has a vertical tangent.
        path.cubicTo(
                new Point2D2(xLeft, 0.0),
                new Point2D2(adjW, getFrame().getSize().getHeight() / 4.0),
                new Point2D2(adjW, getFrame().getSize().getHeight() / 2.0));
        path.cubicTo(
                new Point2D2(adjW, yMid),
                new Point2D2(xRight, getFrame().getSize().getHeight()),
                new Point2D2(getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
        path.setBounds(new RectangleBounds(0.0, 0.0, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink adjust) {
        // Single adjust value, default 50000.0, read by buildPath as adj1.
        adjust.addAdjust("adj1", 50000.0);
    }
}
