/*
 * Builds a closed outline for a four-way arrow: a cross-shaped shaft with an arrowhead at the
 * middle of each frame edge, all sized from the shorter frame side. The three adjust values are
 * clamped in dependency order and turned into offsets from the frame's centre lines and edges. The
 * path then visits the left, top, right and bottom tips in turn before closing.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Preset geometry of a four-way arrow driven by the "adj1", "adj2" and "adj3" adjust values.
 */
public class ThreeAdjustShapeGeometry extends PresetGeometry {

    public ThreeAdjustShapeGeometry(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildGeometry() {
        // adj2 is clamped first because it sets maxAdj1, and maxAdj1 in turn sets the bound for
        // adj3, so the three clamps must run in this order.
        double adj2 = clampValue(0, this.getAdjustValues().getAdjustValue("adj2"), 50000);
        double maxAdj1 = scaleBy(adj2, 2d, 1);
        double adj1 = clampValue(0, this.getAdjustValues().getAdjustValue("adj1"), maxAdj1);
        double maxAdj3 = scaleBy(addSubtract(100000, 0, maxAdj1), 1d, 2);
        double adj3 = clampValue(0, this.getAdjustValues().getAdjustValue("adj3"), maxAdj3);
        // a2 (from adj3) places each arrowhead base away from its edge, curveY (from adj2) offsets
        // the head corners from the centre lines, and node1Y (from adj1, over 200000 rather than
        // 100000) offsets the shaft sides.
        double a2 = scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj3, 100000);
        double curveY = scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj2, 100000);
        double x2 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0, curveY);
        double x3 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, curveY, 0);
        double node1Y = scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj1, 200000);

        // x6/x7 and y6/y7 are the shaft sides around the two centre lines, and x5 and y4 are the
        // head bases on the right and bottom, taken from the far edges.
        double x6 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0, node1Y);
        double x7 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, node1Y, 0);
        double x5 = addSubtract(this.getFrame().getSize().getWidth(), 0, a2);
        double y2 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0, curveY);
        double y3 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, curveY, 0);
        double y6 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0, node1Y);
        double y7 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, node1Y, 0);
        double y4 = addSubtract(this.getFrame().getSize().getHeight(), 0, a2);
        // a2Offset combines node1Y, a2 and curveY and gives the left edge of the text box; x4 is
        // the matching right edge, derived from the width.
        double a2Offset = scaleBy(node1Y, a2, curveY);
        double x4 = addSubtract(this.getFrame().getSize().getWidth(), 0, a2Offset);

        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // There are 24 points: starting at the left tip, the path runs through the head base and
        // shaft corners to the top tip (width/2, 0), then the right tip, then the bottom tip, and
        // back to the left head's lower corner.
        path.moveTo(0, this.getFrame().getSize().getHeight() / 2.0);
        path.lineTo(a2, y2);
        path.lineTo(a2, y6);
        path.lineTo(x6, y6);
        path.lineTo(x6, a2);
        path.lineTo(x2, a2);
        path.lineTo(this.getFrame().getSize().getWidth() / 2.0, 0);
        path.lineTo(x3, a2);
        path.lineTo(x7, a2);
        path.lineTo(x7, y6);
        path.lineTo(x5, y6);
        path.lineTo(x5, y2);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight() / 2.0);
        path.lineTo(x5, y3);
        path.lineTo(x5, y7);
        path.lineTo(x7, y7);
        path.lineTo(x7, y4);
        path.lineTo(x3, y4);
        path.lineTo(this.getFrame().getSize().getWidth() / 2.0, this.getFrame().getSize().getHeight());
        path.lineTo(x2, y4);
        path.lineTo(x6, y4);
        path.lineTo(x6, y7);
        path.lineTo(a2, y7);
        path.lineTo(a2, y3);
        path.close();
        // The text box covers the horizontal shaft band from y6 to y7 and spans from a2Offset to
        // x4.
        path.setTextRect(new RectangleBounds(a2Offset, y6, x4, y7));
        return path;
    }

    @Override
    protected void defineAdjustments(AdjustValueSet.AdjustSink sink) {
        // All three defaults are 22500; adj1 and adj3 are still clamped against bounds derived
        // from adj2 at drawing time.
        sink.addAdjust("adj1", 22500);
        sink.addAdjust("adj2", 22500);
        sink.addAdjust("adj3", 22500);
    }
}
