/*
 * Produces a two-part geometry for a preset with one adjust value, adj, which sets cornerY from
 * the frame height. The first part runs a quadratic curve from the left edge at cornerY to the
 * right edge at cornerY. The second part lists the bottom corners. Copies carry only adj.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class FoldedCornerShape2 extends TwoAdjustGeometryBase {
    @Override
    public int getKind() {
        return 29;
    }

    @Override
    public PresetShape createCopy() {
        FoldedCornerShape2 copy = new FoldedCornerShape2();
        copy.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return copy;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // adj is pinned to 0..50000 before use, and the result is combined with the frame height
        // only, so width never affects cornerY.
        double cornerY = addSubtract(0.0, scaleBy(clampValue(0.0, getAdjustValues().getValue("adj"), 50000.0), getFrame().getSize().getHeight(), 100000.0), 0.0);

        ShapeGeometry2 path = new ShapeGeometry2(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.newPath();
        path.lineTo(0.0, cornerY);
        // The control point sits at (width / 2.0, 0), e.g. (60, 0) for a width of 120, so the
        // curve bows toward the top edge between its two ends at cornerY.
        path.quadTo(
                new Point2D2(getFrame().getSize().getWidth() / 2.0, 0.0),
                new Point2D2(getFrame().getSize().getWidth(), cornerY));
        path.newPath();
        path.lineTo(0.0, getFrame().getSize().getHeight());
        path.moveTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink adjust) {
        // Default adj used by getGeometryPaths.
        adjust.addAdjust("adj", 40000.0);
    }

    @Override
    public Object copyAsObject() {
        return createCopy();
    }
}
