/*
 * Builds two equal horizontal bars stacked about the vertical center with a gap between them, both
 * as closed subpaths of one path. adj1 sets each bar's height and adj2 the gap, both as fractions
 * of 100000 of the height, while the bar width is fixed at 73490 per 100000 of the frame width.
 * The text box spans both bars and the gap.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CubeShape extends PresetGeometry {
    public CubeShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // adj1 is capped first because the gap's limit depends on it: maxGapRatio is 100000 minus
        // two bars, so the two bars plus the gap never exceed the height.
        final double barRatio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj1"), 36745.0d);
        final double maxGapRatio = this.addSubtract(100000.0d, 0.0d, this.scaleBy(barRatio, 2.0d, 1.0d));
        final double gapRatio = this.clampValue(0.0d, this.getAdjustValues().getValue("adj2"), maxGapRatio);
        final double barHeight = this.scaleBy(this.getFrame().getSize().getHeight(), barRatio, 100000.0d);
        // Heights split around height / 2: with the defaults on a 200 by 100 frame each bar is
        // 23.52 high, the gap runs from 44.12 to 55.88, the bars reach out to 20.6 and 79.4, and x
        // runs from 26.51 to 173.49.
        final double halfGap = this.scaleBy(this.getFrame().getSize().getHeight(), gapRatio, 200000.0d);
        final double halfWidth = this.scaleBy(this.getFrame().getSize().getWidth(), 73490.0d, 200000.0d);
        final double gapTop = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0D, 0.0d, halfGap);
        final double gapBottom = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0D, halfGap, 0.0d);
        final double topBarTop = this.addSubtract(gapTop, 0.0d, barHeight);
        final double bottomBarBottom = this.addSubtract(gapBottom, barHeight, 0.0d);
        final double left = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, 0.0d, halfWidth);
        final double right = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0D, halfWidth, 0.0d);
        this.addDivide(topBarTop, gapTop, 2.0d);
        this.addDivide(gapBottom, bottomBarBottom, 2.0d);

        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(left, topBarTop);
        path.lineTo(right, topBarTop);
        path.lineTo(right, gapTop);
        path.lineTo(left, gapTop);
        path.closePath();
        // The second bar is a new subpath in the same path, started by a moveTo after the first is
        // closed.
        path.moveTo(left, gapBottom);
        path.lineTo(right, gapBottom);
        path.lineTo(right, bottomBarBottom);
        path.lineTo(left, bottomBarBottom);
        path.closePath();
        path.setTextBounds(new RectangleBounds(left, topBarTop, right, bottomBarBottom));

        return path;
    }

    @Override
    protected void applyDefaults(ShapeGeometry.AdjustSink adjustValues) {
        adjustValues.addAdjust("adj1", 23520.0d);
        adjustValues.addAdjust("adj2", 11760.0d);
    }
}
