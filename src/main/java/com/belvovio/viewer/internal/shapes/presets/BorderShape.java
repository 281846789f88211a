/*
 * Builds a brace-like outline from two adjust values. adj2 (default 50000, kept within 0..100000)
 * places the middle point as a fraction of the height. adj1 (default 8333) sets the arc size as a
 * fraction of the frame's shorter side, capped so that the arcs fit around that middle point. The
 * same moves are emitted twice: first as a closed path with flags (0, false, false), then as an
 * unclosed path with (5, false, true).
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/// <summary>
/// Provides the function to form a right brace shape.
/// </summary>
public class BorderShape extends PresetGeometry {
    /**
     * Initializes a new instance of the {@link BorderShape} class.
     *
     * @param shapeProperties The shape properties.
     */
    public BorderShape(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    /**
     * Initializes adjusted values of the shape.
     *
     * @param adjustProvider The adjusted value provider.
     */
    @Override
    protected void initAdjustValues(AdjustSink adjustProvider) {
        adjustProvider.addAdjust("adj1", 8333);
        adjustProvider.addAdjust("adj2", 50000);
    }

    /**
     * Builds a shape's path.
     *
     * @return The shape's path.
     */
    @Override
    public ShapePath buildPath() {
        // Taking scaleBy(x, n, d) as x*n/d: adj2 = 50000 gives b2 = 50000, c = 50000 and d =
        // 25000. A frame 100 wide and 200 high then caps adj1 at 25000 * 200 / 100 = 50000.
        double adj2 = clampValue(0, getAdjustValues().getValue("adj2"), 100000.0);
        double b2 = addSubtract(100000, 0, adj2);
        double c = MathUtils.minDouble(b2, adj2);
        double d = scaleBy(c, 1, 2);
        double adj1Max = scaleBy(d, getFrame().getSize().getHeight(), MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
        double adj1 = clampValue(0, getAdjustValues().getValue("adj1"), adj1Max);
        // With the default adj1 on that frame, dx1 = 100 * 8333 / 100000 ≈ 8.33, y1 = 100, y2 ≈
        // 91.67 and y3 ≈ 191.67.
        double dx1 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj1, 100000.0);
        double y1 = scaleBy(getFrame().getSize().getHeight(), adj2, 100000.0);
        double y2 = addSubtract(y1, 0, dx1);
        double y3 = addSubtract(getFrame().getSize().getHeight(), 0, dx1);
        double x1 = scaleByCos(getFrame().getSize().getWidth() / 2.0, 2700000.0);
        double y4 = scaleBySin(dx1, 2700000.0);
        double x2 = addSubtract(0, x1, 0);
        double y5 = addSubtract(dx1, 0, y4);
        double y6 = addSubtract(getFrame().getSize().getHeight(), y4, dx1);
        ShapePath shapePath = new ShapePath(getFrame());
        shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
        shapePath.moveTo(0, 0);
        // The four arcs all use dx1 and half the width as radii and differ only in their start and
        // sweep constants. They turn at the top, either side of y1, and at the bottom.
        shapePath.arcTo(dx1, getFrame().getSize().getWidth() / 2.0, 16200000, 5400000);
        shapePath.lineTo(getFrame().getSize().getWidth() / 2.0, y2);
        shapePath.arcTo(dx1, getFrame().getSize().getWidth() / 2.0, 10800000, -5400000);
        shapePath.arcTo(dx1, getFrame().getSize().getWidth() / 2.0, 16200000, -5400000);
        shapePath.lineTo(getFrame().getSize().getWidth() / 2.0, y3);
        shapePath.arcTo(dx1, getFrame().getSize().getWidth() / 2.0, 0, 5400000);
        shapePath.closePath();

        // This repeats the same moves without closePath.
        shapePath.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(0, 0);
        shapePath.arcTo(dx1, getFrame().getSize().getWidth() / 2.0, 16200000, 5400000);
        shapePath.lineTo(getFrame().getSize().getWidth() / 2.0, y2);
        shapePath.arcTo(dx1, getFrame().getSize().getWidth() / 2.0, 10800000, -5400000);
        shapePath.arcTo(dx1, getFrame().getSize().getWidth() / 2.0, 16200000, -5400000);
        shapePath.lineTo(getFrame().getSize().getWidth() / 2.0, y3);
        shapePath.arcTo(dx1, getFrame().getSize().getWidth() / 2.0, 0, 5400000);
        // The text box runs vertically from y5 to y6, inside the top and bottom arcs.
        shapePath.setTextBounds(new RectangleBounds(0, y5, x2, y6));
        return shapePath;
    }
}
