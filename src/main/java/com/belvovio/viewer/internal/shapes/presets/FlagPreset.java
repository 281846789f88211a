/*
 * Draws a fixed shape with no adjust values. The outline is built in a fixed 21600 by 21600
 * coordinate space passed to addArc, with a cubic lower edge. The rectangle is computed from the
 * real context size instead.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class FlagPreset extends PresetGeometry {
    public FlagPreset(ShapeProperties context) {
        super(context);
    }

    @Override
    protected void applyDefaults(AdjustSink defs) {
    }

    @Override
    public ShapePath buildPath() {
        // 17322 over 21600 matches the path's right-edge y of 17322, so the rectangle's bottom
        // meets the point where the curved edge begins.
        double top = scaleBy(getContext().getSize().getHeight(), 17322.0, 21600.0);
        scaleBy(getContext().getSize().getHeight(), 20172.0, 21600.0);

        ShapePath path = new ShapePath(getContext());
        path.addArc(21600.0, 21600.0, 0, false, true);
        path.moveTo(0, 0);
        path.lineTo(21600.0, 0);
        path.lineTo(21600.0, 17322.0);

        path.cubicTo(new Point2D2(10800.0, 17322.0), new Point2D2(10800.0, 23922.0), new Point2D2(0.0, 20172.0));

        path.close();
        path.addRectangle(new RectangleBounds(0, 0, getContext().getSize().getWidth(), top));
        return path;
    }
}
