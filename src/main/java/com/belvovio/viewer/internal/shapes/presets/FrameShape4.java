/*
 * Builds a fixed figure with no adjust values: the frame rectangle with a right-pointing triangle
 * and a bar centred inside it, both sized from the frame's shorter side. Four subpaths follow. The
 * first holds the rectangle, triangle and bar with flag 0. The second repeats the triangle and bar
 * with flag 1. The last two use (5, false, true): one for the triangle, wound the other way, and
 * the bar, and one for the rectangle alone.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/// <summary>
/// Provides the function to form a framed shape with a triangle and a bar inside.
/// </summary>
public class FrameShape4 extends PresetGeometry {
    /**
     * Initializes a new instance of the {@link FrameShape4} class.
     *
     * @param shapeProperties The shape properties.
     */
    public FrameShape4(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    /**
     * Initializes adjusted values of the shape.
     *
     * @param adjustProvider The adjusted value provider.
     */
    @Override
    protected void initAdjustValues(AdjustSink adjustProvider) {
    }

    /**
     * Builds a shape's path.
     *
     * @return The shape's path.
     */
    @Override
    public ShapePath buildPath() {
        // Taking scaleBy(x, n, d) as x*n/d and addSubtract(a, b, c) as a+b-c: a frame 200 wide and
        // 100 high gives a = 37.5, t = 12.5, t2 = 87.5, l = 62.5 and l2 = 137.5.
        double a = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 3d, 8d);
        double t = addSubtract(getFrame().getSize().getHeight() / 2, 0, a);
        double t2 = addSubtract(getFrame().getSize().getHeight() / 2, a, 0);
        double l = addSubtract(getFrame().getSize().getWidth() / 2, 0, a);
        double l2 = addSubtract(getFrame().getSize().getWidth() / 2, a, 0);
        // In that example, a0 = 75, so the triangle's tip l3 = 62.5 + 56.25 = 118.75 and the bar's
        // left edge l4 = 62.5 + 65.625 = 128.125.
        double a0 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 3d, 4d);
        double a1 = scaleBy(a0, 3d, 4d);
        double a2 = scaleBy(a0, 7d, 8d);
        double l3 = addSubtract(l, a1, 0);
        double l4 = addSubtract(l, a2, 0);

        ShapePath shapePath = new ShapePath(getFrame());

        // The rectangle, triangle and bar are three closed figures within a single subpath.
        shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
        shapePath.moveTo(0, 0);
        shapePath.lineTo(getFrame().getSize().getWidth(), 0);
        shapePath.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        shapePath.lineTo(0, getFrame().getSize().getHeight());
        shapePath.closePath();
        // The triangle has its base on x = l from t to t2 and its tip at (l3, h/2). The bar spans
        // l4..l2 and t..t2.
        shapePath.moveTo(l3, getFrame().getSize().getHeight() / 2);
        shapePath.lineTo(l, t);
        shapePath.lineTo(l, t2);
        shapePath.closePath();
        shapePath.moveTo(l4, t);
        shapePath.lineTo(l2, t);
        shapePath.lineTo(l2, t2);
        shapePath.lineTo(l4, t2);
        shapePath.closePath();
        shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 1, false, false);
        shapePath.moveTo(l3, getFrame().getSize().getHeight() / 2);
        shapePath.lineTo(l, t);
        shapePath.lineTo(l, t2);
        shapePath.closePath();
        shapePath.moveTo(l4, t);
        shapePath.lineTo(l2, t);
        shapePath.lineTo(l2, t2);
        shapePath.lineTo(l4, t2);
        shapePath.closePath();
        // The triangle's base corners are visited in reverse order compared with the two earlier
        // copies.
        shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(l3, getFrame().getSize().getHeight() / 2);
        shapePath.lineTo(l, t2);
        shapePath.lineTo(l, t);
        shapePath.closePath();
        shapePath.moveTo(l4, t);
        shapePath.lineTo(l2, t);
        shapePath.lineTo(l2, t2);
        shapePath.lineTo(l4, t2);
        shapePath.closePath();
        shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(0, 0);
        shapePath.lineTo(getFrame().getSize().getWidth(), 0);
        shapePath.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        shapePath.lineTo(0, getFrame().getSize().getHeight());
        shapePath.closePath();

        // The text area is the whole frame.
        shapePath.setTextBounds(new RectangleBounds(0, 0, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
        return shapePath;
    }
}
