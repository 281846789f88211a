/*
 * Builds a star outline with 24 outer points. The left, top, right and bottom points lie on the
 * frame edges. The other 20 outer points sit at the centre plus or minus fixed cos/sin multiples
 * of the half-width and half-height. adj (default 37500, kept within 0..50000) sets the inner
 * radius, and 24 inner points are taken from it by six fixed fractions out of 100000. The path
 * alternates inner and outer points, goes round through top, right and bottom, and closes back at
 * the left edge.
 */
package com.belvovio.viewer.internal.shapes.presets;

/// <summary>
/// Provides the function to form a 24-point star shape.
/// </summary>
public class FancyShape extends PresetGeometry {
    /**
     * Initializes a new instance of the {@link FancyShape} class.
     *
     * @param shapeProperties The shape properties.
     */
    public FancyShape(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    /**
     * Initializes adjusted values of the shape.
     *
     * @param adjustProvider The adjusted value provider.
     */
    @Override
    protected void initAdjustValues(AdjustSink adjustProvider) {
        adjustProvider.addAdjust("adj", 37500d);
    }

    /**
     * Builds a shape's path.
     *
     * @return The shape's path.
     */
    @Override
    public ShapePath buildPath() {
        // Taking scaleBy(x, n, d) as x*n/d, adj scales the half sizes against 50000. For example,
        // adj = 37500 on a frame 200 wide gives wb = 100 * 0.75 = 75, and adj = 0 collapses every
        // inner point onto the centre.
        double adj = clampValue(0, getAdjustValues().getValue("adj"), 50000.0);
        // Outer horizontal offsets: a14 is simply a quarter of the width, and the others come from
        // scaleByCos with fixed constants.
        double a11 = scaleByCos(getFrame().getSize().getWidth() / 2, 900000.0);
        double a12 = scaleByCos(getFrame().getSize().getWidth() / 2, 1800000.0);
        double a13 = scaleByCos(getFrame().getSize().getWidth() / 2, 2700000.0);
        double a14 = getFrame().getSize().getWidth() / 4;
        double a15 = scaleByCos(getFrame().getSize().getWidth() / 2, 4500000.0);
        // The vertical offsets are listed from the largest constant down, so y1 is the outer row
        // nearest the top.
        double ta15 = scaleBySin(getFrame().getSize().getHeight() / 2, 4500000.0);
        double ta14 = scaleBySin(getFrame().getSize().getHeight() / 2, 3600000.0);
        double ta13 = scaleBySin(getFrame().getSize().getHeight() / 2, 2700000.0);
        double ta12 = getFrame().getSize().getHeight() / 4;
        double ta11 = scaleBySin(getFrame().getSize().getHeight() / 2, 900000.0);
        // x1..x5 lie left of the centre and x6..x10 mirror them to the right. y1..y5 lie above the
        // centre and y6..y10 below it.
        double x1 = addSubtract(getFrame().getSize().getWidth() / 2, 0, a11);
        double x2 = addSubtract(getFrame().getSize().getWidth() / 2, 0, a12);
        double x3 = addSubtract(getFrame().getSize().getWidth() / 2, 0, a13);
        double x4 = addSubtract(getFrame().getSize().getWidth() / 2, 0, a14);
        double x5 = addSubtract(getFrame().getSize().getWidth() / 2, 0, a15);
        double x6 = addSubtract(getFrame().getSize().getWidth() / 2, a15, 0);
        double x7 = addSubtract(getFrame().getSize().getWidth() / 2, a14, 0);
        double x8 = addSubtract(getFrame().getSize().getWidth() / 2, a13, 0);
        double x9 = addSubtract(getFrame().getSize().getWidth() / 2, a12, 0);
        double x10 = addSubtract(getFrame().getSize().getWidth() / 2, a11, 0);
        double y1 = addSubtract(getFrame().getSize().getHeight() / 2, 0, ta15);
        double y2 = addSubtract(getFrame().getSize().getHeight() / 2, 0, ta14);
        double y3 = addSubtract(getFrame().getSize().getHeight() / 2, 0, ta13);
        double y4 = addSubtract(getFrame().getSize().getHeight() / 2, 0, ta12);
        double y5 = addSubtract(getFrame().getSize().getHeight() / 2, 0, ta11);
        double y6 = addSubtract(getFrame().getSize().getHeight() / 2, ta11, 0);
        double y7 = addSubtract(getFrame().getSize().getHeight() / 2, ta12, 0);
        double y8 = addSubtract(getFrame().getSize().getHeight() / 2, ta13, 0);
        double y9 = addSubtract(getFrame().getSize().getHeight() / 2, ta14, 0);
        double y10 = addSubtract(getFrame().getSize().getHeight() / 2, ta15, 0);
        double wb = scaleBy(getFrame().getSize().getWidth() / 2, adj, 50000.0);
        double hb = scaleBy(getFrame().getSize().getHeight() / 2, adj, 50000.0);
        // The same six fractions scale both wb and hb, so the inner points lie on an ellipse with
        // radii wb and hb. For example, wb = 75 gives dxb1 = 75 * 99144 / 100000 ≈ 74.36.
        double dxb1 = scaleBy(wb, 99144.0, 100000.0);
        double dxb2 = scaleBy(wb, 92388.0, 100000.0);
        double dxb3 = scaleBy(wb, 79335.0, 100000.0);
        double dxb4 = scaleBy(wb, 60876.0, 100000.0);
        double dxb5 = scaleBy(wb, 38268.0, 100000.0);
        double dxb6 = scaleBy(wb, 13053.0, 100000.0);
        double dyb1 = scaleBy(hb, 99144.0, 100000.0);
        double dyb2 = scaleBy(hb, 92388.0, 100000.0);
        double dyb3 = scaleBy(hb, 79335.0, 100000.0);
        double dyb4 = scaleBy(hb, 60876.0, 100000.0);
        double dyb5 = scaleBy(hb, 38268.0, 100000.0);
        double dyb6 = scaleBy(hb, 13053.0, 100000.0);
        // xb1..xb6 step rightward up to the centre and xb7..xb12 mirror them. xb1 and xb12 share
        // one offset, and so on inward.
        double xb1 = addSubtract(getFrame().getSize().getWidth() / 2, 0, dxb1);
        double xb2 = addSubtract(getFrame().getSize().getWidth() / 2, 0, dxb2);
        double xb3 = addSubtract(getFrame().getSize().getWidth() / 2, 0, dxb3);
        double xb4 = addSubtract(getFrame().getSize().getWidth() / 2, 0, dxb4);
        double xb5 = addSubtract(getFrame().getSize().getWidth() / 2, 0, dxb5);
        double xb6 = addSubtract(getFrame().getSize().getWidth() / 2, 0, dxb6);
        double xb7 = addSubtract(getFrame().getSize().getWidth() / 2, dxb6, 0);
        double xb8 = addSubtract(getFrame().getSize().getWidth() / 2, dxb5, 0);
        double xb9 = addSubtract(getFrame().getSize().getWidth() / 2, dxb4, 0);
        double xb10 = addSubtract(getFrame().getSize().getWidth() / 2, dxb3, 0);
        double xb11 = addSubtract(getFrame().getSize().getWidth() / 2, dxb2, 0);
        double xb12 = addSubtract(getFrame().getSize().getWidth() / 2, dxb1, 0);
        // yb1..yb6 lie above the centre and yb7..yb12 mirror them below, paired the same way as
        // the x values.
        double yb1 = addSubtract(getFrame().getSize().getHeight() / 2, 0, dyb1);
        double yb2 = addSubtract(getFrame().getSize().getHeight() / 2, 0, dyb2);
        double yb3 = addSubtract(getFrame().getSize().getHeight() / 2, 0, dyb3);
        double yb4 = addSubtract(getFrame().getSize().getHeight() / 2, 0, dyb4);
        double yb5 = addSubtract(getFrame().getSize().getHeight() / 2, 0, dyb5);
        double yb6 = addSubtract(getFrame().getSize().getHeight() / 2, 0, dyb6);
        double yb7 = addSubtract(getFrame().getSize().getHeight() / 2, dyb6, 0);
        double yb8 = addSubtract(getFrame().getSize().getHeight() / 2, dyb5, 0);
        double yb9 = addSubtract(getFrame().getSize().getHeight() / 2, dyb4, 0);
        double yb10 = addSubtract(getFrame().getSize().getHeight() / 2, dyb3, 0);
        double yb11 = addSubtract(getFrame().getSize().getHeight() / 2, dyb2, 0);
        double yb12 = addSubtract(getFrame().getSize().getHeight() / 2, dyb1, 0);
        // af and af2 scale wb and hb by one fixed angle constant. They give the half sizes of the
        // text box inside the inner ellipse.
        double af = scaleByCos(wb, 2700000.0);
        double af2 = scaleBySin(hb, 2700000.0);
        double xl1 = addSubtract(getFrame().getSize().getWidth() / 2, 0, af);
        double ytp1 = addSubtract(getFrame().getSize().getHeight() / 2, 0, af2);
        double xl4 = addSubtract(getFrame().getSize().getWidth() / 2, af, 0);
        double ybt1 = addSubtract(getFrame().getSize().getHeight() / 2, af2, 0);
        addSubtract(getFrame().getSize().getHeight() / 2, 0, hb);

        ShapePath shapePath = new ShapePath(getFrame());
        // Everything is drawn as one subpath with flags (0, false, true).
        shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        // The path starts at the left edge's midpoint. Each later pair of calls visits one inner
        // point and then one outer point.
        shapePath.moveTo(0, getFrame().getSize().getHeight() / 2);
        shapePath.lineTo(xb1, yb6);

        shapePath.lineTo(x1, y5);
        shapePath.lineTo(xb2, yb5);

        shapePath.lineTo(x2, y4);
        shapePath.lineTo(xb3, yb4);

        shapePath.lineTo(x3, y3);
        shapePath.lineTo(xb4, yb3);

        shapePath.lineTo(x4, y2);
        shapePath.lineTo(xb5, yb2);

        shapePath.lineTo(x5, y1);
        shapePath.lineTo(xb6, yb1);

        // The top point lies on the frame's top edge.
        shapePath.lineTo(getFrame().getSize().getWidth() / 2, 0);
        shapePath.lineTo(xb7, yb1);

        shapePath.lineTo(x6, y1);
        shapePath.lineTo(xb8, yb2);

        shapePath.lineTo(x7, y2);
        shapePath.lineTo(xb9, yb3);

        shapePath.lineTo(x8, y3);
        shapePath.lineTo(xb10, yb4);

        shapePath.lineTo(x9, y4);
        shapePath.lineTo(xb11, yb5);

        shapePath.lineTo(x10, y5);
        shapePath.lineTo(xb12, yb6);

        // The right point lies on the frame's right edge.
        shapePath.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight() / 2);
        shapePath.lineTo(xb12, yb7);

        shapePath.lineTo(x10, y6);
        shapePath.lineTo(xb11, yb8);

        shapePath.lineTo(x9, y7);
        shapePath.lineTo(xb10, yb9);

        shapePath.lineTo(x8, y8);
        shapePath.lineTo(xb9, yb10);

        shapePath.lineTo(x7, y9);
        shapePath.lineTo(xb8, yb11);

        shapePath.lineTo(x6, y10);
        shapePath.lineTo(xb7, yb12);

        // The bottom point lies on the frame's bottom edge.
        shapePath.lineTo(getFrame().getSize().getWidth() / 2, getFrame().getSize().getHeight());
        shapePath.lineTo(xb6, yb12);

        shapePath.lineTo(x5, y10);
        shapePath.lineTo(xb5, yb11);

        shapePath.lineTo(x4, y9);
        shapePath.lineTo(xb4, yb10);

        shapePath.lineTo(x3, y8);
        shapePath.lineTo(xb3, yb9);

        shapePath.lineTo(x2, y7);
        shapePath.lineTo(xb2, yb8);

        shapePath.lineTo(x1, y6);
        shapePath.lineTo(xb1, yb7);

        // Closing the path returns it to the left midpoint, after the 24th inner point.
        shapePath.closePath();
        // The text box is centred, spanning 2 * af by 2 * af2.
        shapePath.setTextBounds(new RectangleBounds(xl1, ytp1, xl4, ybt1));

        return shapePath;
    }
}
