/*
 * Builds a rounded rectangle with a pointed tail. The tip sits at an offset from the centre set by
 * adj1 and adj2, and adj3 sets the corner radius. Every side carries a three-vertex wedge: the
 * side facing the tip takes the tip as its middle vertex, while on the other three sides the
 * middle vertex falls on the edge itself, so those wedges lie flat. getTextOffset grows a text
 * size by the same inset used for the text rectangle.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ThreeAdjustCurveShape extends PresetGeometry {
    public ThreeAdjustCurveShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // Offsets are 100000ths of the width and height, measured from the centre. With w=240,
        // h=120 and the defaults: offsetX ≈ -50 and offsetY = 75, so the tip is at (70, 135),
        // below the box.
        double offsetX = this.scaleBy(this.getContext().getSize().getWidth(), this.getAdjustValues().getValue("adj1"), 100000.0D);
        double offsetY = this.scaleBy(this.getContext().getSize().getHeight(), this.getAdjustValues().getValue("adj2"), 100000.0D);
        double tipX = this.addSubtract(this.getContext().getSize().getWidth() / 2.0D, offsetX, 0.0D);
        double tipY = this.addSubtract(this.getContext().getSize().getHeight() / 2.0D, offsetY, 0.0D);
        // This rescales offsetX into height units so that the comparison follows the box's
        // proportions. dominance is positive when the tip lies more above or below than beside the
        // box. In the example, scaledOffsetY = -50·120/240 = -25 and dominance = 75 - 25 = 50.
        double scaledOffsetY = this.scaleBy(offsetX, this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth());
        double dominance = this.addSubtract(MathUtils.absDouble(offsetY), 0.0D, MathUtils.absDouble(scaledOffsetY));
        // The wedge base is placed in twelfths of the side. A positive offset puts it at 7/12 to
        // 10/12, otherwise at 2/12 to 5/12, keeping it on the half nearer the tip. In the example
        // offsetX is negative, so nearX = 40 and farX = 100.
        double nearFactorX = this.selectByPositive(offsetX, 7.0D, 2.0D);
        double farFactorX = this.selectByPositive(offsetX, 10.0D, 5.0D);
        double nearX = this.scaleBy(this.getContext().getSize().getWidth(), nearFactorX, 12.0D);
        double farX = this.scaleBy(this.getContext().getSize().getWidth(), farFactorX, 12.0D);
        double nearFactorY = this.selectByPositive(offsetY, 7.0D, 2.0D);
        double farFactorY = this.selectByPositive(offsetY, 10.0D, 5.0D);
        double nearY = this.scaleBy(this.getContext().getSize().getHeight(), nearFactorY, 12.0D);
        double farY = this.scaleBy(this.getContext().getSize().getHeight(), farFactorY, 12.0D);
        // Each tail point is chosen first by dominance (top or bottom versus left or right), then
        // by the sign of that axis's offset; a non-positive offset picks the left or top side. In
        // the example only the bottom wedge gets the tip: (100, 120) to (70, 135) to (40, 120).
        double leftTailX = this.selectByPositive(dominance, 0.0D, this.selectByPositive(offsetX, 0.0D, tipX));
        double topTailX = this.selectByPositive(dominance, this.selectByPositive(offsetY, nearX, tipX), nearX);
        double rightTailCandidateX = this.selectByPositive(offsetX, tipX, this.getContext().getSize().getWidth());
        double rightTailX = this.selectByPositive(dominance, this.getContext().getSize().getWidth(), rightTailCandidateX);
        double bottomTailX = this.selectByPositive(dominance, this.selectByPositive(offsetY, tipX, nearX), nearX);
        double leftTailY = this.selectByPositive(dominance, nearY, this.selectByPositive(offsetX, nearY, tipY));
        double topTailY = this.selectByPositive(dominance, this.selectByPositive(offsetY, 0.0D, tipY), 0.0D);
        double rightTailY = this.selectByPositive(dominance, nearY, this.selectByPositive(offsetX, tipY, nearY));
        double bottomTailY = this.selectByPositive(dominance, this.selectByPositive(offsetY, tipY, this.getContext().getSize().getHeight()),
                this.getContext().getSize().getHeight());
        // adj3 is measured in 100000ths of the shorter side. With a radius of 20, textInset ≈
        // 5.86, and the text rectangle is pulled in by that amount on all four sides.
        double cornerRadius = this.scaleBy(MathUtils.minDouble(this.getContext().getSize().getHeight(),
                this.getContext().getSize().getWidth()), this.getAdjustValues().getValue("adj3"), 100000.0D);
        double rightArcX = this.addSubtract(this.getContext().getSize().getWidth(), 0.0D, cornerRadius);
        double bottomArcY = this.addSubtract(this.getContext().getSize().getHeight(), 0.0D, cornerRadius);
        double textInset = this.scaleBy(cornerRadius, 29289.0D, 100000.0D);
        double textRight = this.addSubtract(this.getContext().getSize().getWidth(), 0.0D, textInset);
        double textBottom = this.addSubtract(this.getContext().getSize().getHeight(), 0.0D, textInset);
        ShapePath path = new ShapePath(this.getContext());
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
        // The outline starts on the left edge below the top-left arc. It runs along the top left
        // to right, down the right side, along the bottom right to left, and up the left side,
        // with each side's wedge between its near and far points.
        path.moveTo(0.0D, cornerRadius);
        path.arcTo(cornerRadius, cornerRadius, 1.08E7D, 5400000.0D);
        path.lineTo(nearX, 0.0D);
        path.lineTo(topTailX, topTailY);
        path.lineTo(farX, 0.0D);
        path.lineTo(rightArcX, 0.0D);
        path.arcTo(cornerRadius, cornerRadius, 1.62E7D, 5400000.0D);
        path.lineTo(this.getContext().getSize().getWidth(), nearY);
        path.lineTo(rightTailX, rightTailY);
        path.lineTo(this.getContext().getSize().getWidth(), farY);
        path.lineTo(this.getContext().getSize().getWidth(), bottomArcY);
        path.arcTo(cornerRadius, cornerRadius, 0.0D, 5400000.0D);
        path.lineTo(farX, this.getContext().getSize().getHeight());
        path.lineTo(bottomTailX, bottomTailY);
        path.lineTo(nearX, this.getContext().getSize().getHeight());
        path.lineTo(cornerRadius, this.getContext().getSize().getHeight());
        path.arcTo(cornerRadius, cornerRadius, 5400000.0D, 5400000.0D);
        path.lineTo(0.0D, farY);
        path.lineTo(leftTailX, leftTailY);
        path.lineTo(0.0D, nearY);
        path.close();
        path.addRect(new RectangleBounds(textInset, textInset, textRight, textBottom));
        return path;
    }

    /**
     * The inset is computed from the shorter of the given width and height, not the shape box, and
     * added on both sides. For 100 by 40 with the default adj3: radius ≈ 6.67, inset ≈ 1.95, and
     * the result is ≈ 103.9 by 43.9.
     */
    @Override
    public Dimensions getTextOffset(float width, float height) {
        double inset = this.scaleBy(
                this.scaleBy(MathUtils.minFloat(height, width), this.getAdjustValues().getValue("adj3"), 100000.0D), 29289.0D,
                100000.0D);
        return new Dimensions(width + inset * 2.0D, height + inset * 2.0D);
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", -20833.0D);
        sink.addAdjust("adj2", 62500.0D);
        sink.addAdjust("adj3", 16667.0D);
    }
}
