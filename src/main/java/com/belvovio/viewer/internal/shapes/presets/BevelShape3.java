package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Geometry definition for a preset shape whose corners are cut by concave arcs.
 *
 * <p>Defines one adjustment value, {@code adj}, which sets the arc radius relative
 * to the shorter side of the frame.
 */
public class BevelShape3 extends PresetGeometry {

    /**
     * Initializes a new instance of the {@link BevelShape3} class.
     *
     * @param frame The shape frame properties used as the coordinate space.
     */
    public BevelShape3(ShapeProperties frame) {
        super(frame);
    }

    /**
     * Build geometry.
     */
    @Override
    public ShapePath buildGeometry() {
        // adj is pinned to [0, 50000], so x1 is at most half the shorter side. Arcs at opposite
        // corners can meet but never cross.
        double a = clampValue(0d, getValues().get("adj"), 50000d);
        // Example: w=200, h=100 with the default 16667 gives x1 ≈ 16.67 for every corner.
        double x1 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), a, 100000d);
        double x2 = addSubtract(getFrame().getSize().getWidth(), 0d, x1);
        double y4 = addSubtract(getFrame().getSize().getHeight(), 0d, x1);
        // x3 = x1 * 70711 / 100000. With x1 = 16.67 that is about 11.79, and the rectangle is
        // inset by it on every side.
        double x3 = scaleBy(x1, 70711d, 100000d);
        double x4 = addSubtract(getFrame().getSize().getWidth(), 0d, x3);
        double y5 = addSubtract(getFrame().getSize().getHeight(), 0d, x3);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0d, x1);
        // Every corner arc has a negative sweep, so it bends into the shape rather than rounding
        // the corner outward.
        path.arcTo(x1, x1, 5400000d, -5400000d);
        path.lineTo(x2, 0d);
        path.arcTo(x1, x1, 1.08E7d, -5400000d);
        path.lineTo(getFrame().getSize().getWidth(), y4);
        path.arcTo(x1, x1, 1.62E7d, -5400000d);
        path.lineTo(x1, getFrame().getSize().getHeight());
        path.arcTo(x1, x1, 0d, -5400000d);
        path.close();
        path.addRect(new RectangleBounds(x3, x3, x4, y5));
        return path;
    }

    /**
     * Define adjustments.
     */
    @Override
    protected void defineAdjustments(ShapeAdjustments.AdjustSink sink) {
        sink.addAdjust("adj", 16667d);
    }
}
