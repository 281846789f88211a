/*
 * Builds a closed eight-sided outline from a rectangle with its corners cut. The two top corners
 * are cut by spWidth, set by adj1, and the two bottom corners by adjXStart, set by adj2. Both
 * offsets are scaled from the shorter frame side. With the default adj2 of 0, the bottom cut is
 * zero, so each bottom corner is visited twice at the same point and stays square.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class TrianglePreset extends PresetGeometry {
    public TrianglePreset(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", 16667.0);
        sink.addAdjust("adj2", 0.0);
    }

    @Override
    public ShapePath buildGeometry() {
        double adjXEnd = clampValue(0.0, getAdjustValues().getValue("adj1"), 50000.0);
        double adjYEnd = clampValue(0.0, getAdjustValues().getValue("adj2"), 50000.0);
        double spWidth = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adjXEnd, 100000.0);
        double l1 = addSubtract(getFrame().getSize().getWidth(), 0.0, spWidth);
        double adjXStart = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adjYEnd, 100000.0);
        double l2 = addSubtract(getFrame().getSize().getWidth(), 0.0, adjXStart);
        // right is a y value, the height less the bottom cut. l1 and l2 are x values, the width
        // less the top and bottom cuts.
        double right = addSubtract(getFrame().getSize().getHeight(), 0.0, adjXStart);
        // ifElse tests spWidth minus adjXStart and picks either spWidth or adjXStart. The pick,
        // scaled by 1 over 2, insets the text box from both sides as l3 and textRight.
        double l3 = ifElse(addSubtract(spWidth, 0.0, adjXStart), spWidth, adjXStart);
        l3 = scaleBy(l3, 1.0, 2.0);
        double textRight = addSubtract(getFrame().getSize().getWidth(), 0.0, l3);
        // The text box top h2 comes from spWidth. Its bottom h1 combines right with the full
        // height through addDivide with 2.
        double h2 = scaleBy(spWidth, 1.0, 2.0);
        double h1 = addDivide(right, getFrame().getSize().getHeight(), 2.0);

        ShapePath shapePath = new ShapePath(this.getFrame());
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        shapePath.moveTo(spWidth, 0.0);
        shapePath.lineTo(l1, 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), spWidth);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), right);
        shapePath.lineTo(l2, this.getFrame().getSize().getHeight());
        shapePath.lineTo(adjXStart, this.getFrame().getSize().getHeight());
        shapePath.lineTo(0.0, right);
        shapePath.lineTo(0.0, spWidth);
        shapePath.close();
        shapePath.setTextBounds(new RectangleBounds(l3, h2, textRight, h1));
        return shapePath;
    }
}
