/*
 * Computes a path for the frame from the single adjustment adj. The path is built on a square
 * whose side is the larger frame dimension, and then one axis is scaled so the square fits the
 * frame. createCopy and deepClone both return a new instance carrying only the adj value.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CircleRingShape extends BarLayout {
    @Override
    public int getKind() {
        return 10;
    }

    /// Create copy.
    @Override
    public PresetShape createCopy() {
        CircleRingShape results = new CircleRingShape();
        // Only the adj entry is copied from this instance's values.
        results.getValues().put("adj", getValues().get("adj"));
        return results;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        double x1 = MathUtils.maxDouble(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        double y1 = MathUtils.minDouble(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        double a1 = getValues().get("adj");
        // The clamped a drives the x2 to ya chain, while x9 and y9 below use the raw a1.
        double a = clampValue(0d, a1, 2.1599999E07);
        double x2 = addSubtract(10800000d, 0d, a);
        double x3 = addSubtract(32400000d, 0d, a);
        double xb = addSubtract(addSubtract(0d, 0d, x2), x3, x2);
        double x4 = addSubtract(5400000d, 0d, a);
        double x5 = addSubtract(16200000d, 0d, a);
        double x6 = addSubtract(a, 0d, xb);
        double x7 = addSubtract(x6, 0d, 21600000d);
        double x8 = addSubtract(0d, 0d, 10800000d);
        double ya = selectByPositive(xb, selectByPositive(x4, x6, selectByPositive(x2, x7, selectByPositive(x5, x6, x7))), x8);
        double x9 = scaleBySin(x1 / 2d, a1);
        double y9 = scaleByCos(x1 / 2d, a1);
        double x10 = projectX(x1 / 2d, y9, x9);
        double y10 = projectY(x1 / 2d, y9, x9);
        double xc = addSubtract(x1 / 2d, x10, 0d);
        double yc = addSubtract(x1 / 2d, y10, 0d);
        double x11 = scaleBySin(x1 / 2d, xb);
        double y11 = scaleByCos(x1 / 2d, xb);
        double x12 = projectX(x1 / 2d, y11, x11);
        double y12 = projectY(x1 / 2d, y11, x11);
        double xd = addSubtract(x1 / 2d, x12, 0d);
        double yd = addSubtract(x1 / 2d, y12, 0d);
        // Built on an x1-by-x1 square; the scale set below maps it onto the real frame.
        ShapeGeometry2 path = new ShapeGeometry2(x1, x1, 0, false, true);
        path.newPath();
        path.lineTo(xd, yd);
        path.addRect(x1 / 2d, x1 / 2d, xb, ya);
        // Only the longer axis is shrunk, by y1 / x1. A frame 100 wide and 200 tall gives x1 = 200
        // and y1 = 100, so x is scaled by 0.5 and the 200 square becomes 100 by 200. A square
        // frame gets a y scale of 1.
        if (getFrame().getSize().getHeight() > getFrame().getSize().getWidth()) {
            path.setScaleX(y1 / x1);
        } else {
            path.setScaleY(y1 / x1);
        }
        return path;
    }

    @Override
    protected void defineAdjustments(ShapeAdjustments.AdjustSink sink) {
        sink.addAdjust("adj", 0d);
    }

    @Override
    public Object deepClone() {
        return createCopy();
    }
}
