/*
 * Builds one filled, closed outline of eight points with all four corners cut by the same amount
 * dx. dx is taken from adj and the shorter frame side, so the cuts are equal on both axes. The
 * points run along the top edge from left to right, then down the right side and back along the
 * bottom. The bounds are set from the half-cut values dx2, x3 and y3.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ChevronShape4 extends PresetGeometry {
    public ChevronShape4(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // adj is pinned to 0..50000, with 29289 as its default from initAdjustValues.
        double adj = clampValue(0.0, getAdjustValues().getValue("adj"), 50000.0);
        // Using the minimum of height and width means a 300 by 100 frame bases dx on 100, so cuts
        // along the long sides match those on the short ones.
        double dx = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj, 100000.0);
        double x2 = addSubtract(getFrame().getSize().getWidth(), 0.0, dx);
        double y2 = addSubtract(getFrame().getSize().getHeight(), 0.0, dx);
        double dx2 = scaleBy(dx, 1.0, 2.0);
        double x3 = addSubtract(getFrame().getSize().getWidth(), 0.0, dx2);
        double y3 = addSubtract(getFrame().getSize().getHeight(), 0.0, dx2);

        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, dx);
        path.lineTo(dx, 0.0);
        path.lineTo(x2, 0.0);
        path.lineTo(getFrame().getSize().getWidth(), dx);
        path.lineTo(getFrame().getSize().getWidth(), y2);
        path.lineTo(x2, getFrame().getSize().getHeight());
        path.lineTo(dx, getFrame().getSize().getHeight());
        path.lineTo(0.0, y2);
        path.close();
        path.setBounds(new RectangleBounds(dx2, dx2, x3, y3));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink adjust) {
        adjust.addAdjust("adj", 29289.0);
    }
}
