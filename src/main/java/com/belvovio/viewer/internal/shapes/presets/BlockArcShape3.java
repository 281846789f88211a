/*
 * Computes the outline of a two-handle preset shape from its frame size and the adjust values adj1
 * and adj2, and makes copies that keep both values. getGeometryPaths derives an outer point from
 * the half width and half height, and an inner point from those half sizes scaled by an adj2
 * factor. Both points are turned by the same adj1 angle value. Each point and a rectangle entry
 * are then written into their own part of one ShapeGeometry2. Defaults come from initAdjustValues.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class BlockArcShape3 extends TwoAdjustGeometryBase {
    @Override
    public int getKind() {
        // Constant kind code returned for every instance of this preset.
        return 15;
    }

    @Override
    public PresetShape createCopy() {
        BlockArcShape3 copy = new BlockArcShape3();
        // adj1 and adj2 are the only state carried into the copy; the frame is not set here.
        copy.getAdjustValues().setValue("adj1", getAdjustValues().getValue("adj1"));
        copy.getAdjustValues().setValue("adj2", getAdjustValues().getValue("adj2"));
        return copy;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // adj1 is pinned between 0 and 2.1599999E7, just below 2.16E7, and this one pinned value
        // feeds every angle-dependent call below, for both the outer and inner points.
        double adj1Value = clampValue(0.0, getAdjustValues().getValue("adj1"), 2.1599999E7);
        double a1Low = addSubtract(adj1Value, 0.0, 1.08E7);
        double a1High = addSubtract(1.08E7, 0.0, adj1Value);
        double ratio = scaleBy(selectByPositive(a1Low, addSubtract(2.16E7, 0.0, adj1Value), selectByPositive(a1High, a1High, 1.0799999E7)), 2.0, 1.0);
        // With a 200 by 100 frame the radii passed here are 100 and 50; the inner pair below
        // starts from these same half sizes before applying adj2Value.
        double sinVal = scaleBySin(getFrame().getSize().getWidth() / 2.0, adj1Value);
        double cosVal = scaleByCos(getFrame().getSize().getHeight() / 2.0, adj1Value);
        double projX = projectX(getFrame().getSize().getWidth() / 2.0, cosVal, sinVal);
        double projY = projectY(getFrame().getSize().getHeight() / 2.0, cosVal, sinVal);
        double px = addSubtract(getFrame().getSize().getWidth() / 2.0, projX, 0.0);
        double py = addSubtract(getFrame().getSize().getHeight() / 2.0, projY, 0.0);
        // adj2 is pinned to the range 0 to 99000 and then passed to scaleBy with 1.0 and 100000.0;
        // the result multiplies both inner half sizes through cx2 and cy2.
        double adj2Value = scaleBy(clampValue(0.0, getAdjustValues().getValue("adj2"), 99000.0), 1.0, 100000.0);
        double cx2 = scaleBy(getFrame().getSize().getWidth() / 2.0, adj2Value, 1.0);
        double cy2 = scaleBy(getFrame().getSize().getHeight() / 2.0, adj2Value, 1.0);
        double sinVal2 = scaleBySin(cx2, adj1Value);
        double cosVal2 = scaleByCos(cy2, adj1Value);
        double projX2 = projectX(cx2, cosVal2, sinVal2);
        double projY2 = projectY(cy2, cosVal2, sinVal2);
        double px2 = addSubtract(getFrame().getSize().getWidth() / 2.0, projX2, 0.0);
        double py2 = addSubtract(getFrame().getSize().getHeight() / 2.0, projY2, 0.0);

        ShapeGeometry2 path = new ShapeGeometry2(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        // The outer point and its rectangle entry are written first, then a second newPath
        // precedes the inner ones; both rectangle entries take adj1Value and ratio as their last
        // two arguments.
        path.newPath();
        path.lineTo(px, py);
        path.addRect(getFrame().getSize().getHeight() / 2.0, getFrame().getSize().getWidth() / 2.0, adj1Value, ratio);
        path.newPath();
        path.lineTo(px2, py2);
        path.addRect(cy2, cx2, adj1Value, ratio);
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink adjust) {
        adjust.addAdjust("adj1", 1.08E7);
        adjust.addAdjust("adj2", 50000.0);
    }

    @Override
    public Object copyAsObject() {
        return createCopy();
    }
}
