/*
 * Builds the outline and text rectangle of a preset shape: a top edge runs from the top-left
 * corner to the middle, an arc follows, and a line returns to the bottom-left corner.
 * defineAdjustments registers no adjust values, so only the frame size shapes the result.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class ArcCornerShape extends PresetGeometry {
    public ArcCornerShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        double y2 = scaleByCos(getFrame().getSize().getWidth() / 2.0, 2700000.0);
        double x2 = scaleBySin(getFrame().getSize().getHeight() / 2.0, 2700000.0);
        double adj2 = addSubtract(getFrame().getSize().getWidth() / 2.0, y2, 0.0);
        double ang1 = addSubtract(getFrame().getSize().getHeight() / 2.0, 0.0, x2);
        double ang2 = addSubtract(getFrame().getSize().getHeight() / 2.0, x2, 0.0);

        ShapePath p = new ShapePath(getFrame());
        p.begin(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

        p.moveTo(0, 0);
        p.lineTo(getFrame().getSize().getWidth() / 2.0, 0.0);
        // The arc picks up where the top line ends, at the horizontal midpoint; its two radii are
        // half the height and half the width, passed in that order.
        p.arcTo(getFrame().getSize().getHeight() / 2.0, getFrame().getSize().getWidth() / 2.0,
                16200000.0,
                10800000.0);

        p.lineTo(0, getFrame().getSize().getHeight());

        p.close();
        p.addBounds(new RectangleBounds(0.0, ang1,
                adj2, ang2));
        return p;
    }

    @Override
    protected void defineAdjustments(AdjustValues.AdjustSink sink) {
    }
}
