/*
 * Builds a left-right double-headed arrow as one closed ten-point outline. adj1 sets the shaft
 * thickness as a share of the height. adj2 sets the head length against the shorter side. The text
 * rectangle fills the shaft, widened toward each head. buildPath bounds both values first, because
 * every coordinate below depends on the bounded values.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

//<summary> Geometry: DualSplit  </summary>
public class DualSplitGeometry extends PresetGeometry {
    //<summary> Constructor of DualSplitGeometry </summary>
    //<param name="shapeProperties"> ShapeProperties. </param>
    public DualSplitGeometry(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    //<summary> buildPath of DualSplitGeometry </summary>
    //<returns> ShapePath. </returns>
    @Override
    public ShapePath buildPath() {
        // adj2's limit uses the width against the shorter side so that headLength stays within
        // half the width. This keeps the two heads from crossing in the middle.
        double maxAdj2 = scaleBy(50000.0D, getContext().getSize().getWidth(), MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        // adj1 may cover the full height, in which case the shaft spans from top to bottom.
        double adj1 = clampValue(0.0D, getAdjustValues().getValue("adj1"), 100000.0D);
        double adj2 = clampValue(0.0D, getAdjustValues().getValue("adj2"), maxAdj2);
        double headLength = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000.0D);
        double headStart = addSubtract(getContext().getSize().getWidth(), 0.0D, headLength);
        double halfThickness = scaleBy(getContext().getSize().getHeight(), adj1, 200000.0D);
        // The shaft is centred vertically, sitting halfThickness above and below the middle line.
        double shaftTop = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, halfThickness);
        double shaftBottom = addSubtract(getContext().getSize().getHeight() / 2.0D, halfThickness, 0.0D);
        // textInset grows with how far the shaft sits below the top, relative to half the height.
        // The text can then reach past the head bases into the slanted parts of the heads.
        double textInset = scaleBy(shaftTop, headLength, getContext().getSize().getHeight() / 2.0D);
        double textLeft = addSubtract(headLength, 0.0D, textInset);
        double textRight = addSubtract(headStart, textInset, 0.0D);
        ShapePath shapePath = new ShapePath(getContext());
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The outline starts at the left tip, runs over the top of the shaft to the right tip, and
        // returns along the bottom.
        shapePath.moveTo(0.0D, getContext().getSize().getHeight() / 2.0D);
        shapePath.lineTo(headLength, 0.0D);
        shapePath.lineTo(headLength, shaftTop);
        shapePath.lineTo(headStart, shaftTop);
        shapePath.lineTo(headStart, 0.0D);
        shapePath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0D);
        shapePath.lineTo(headStart, getContext().getSize().getHeight());
        shapePath.lineTo(headStart, shaftBottom);
        shapePath.lineTo(headLength, shaftBottom);
        shapePath.lineTo(headLength, getContext().getSize().getHeight());
        shapePath.closePath();
        shapePath.setTextBounds(new RectangleBounds(textLeft, shaftTop, textRight, shaftBottom));
        return shapePath;
    }


    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink) {
        // Both defaults are 50000, which gives a shaft half the box height.
        adjustSink.addAdjust("adj1", 50000.0D);
        adjustSink.addAdjust("adj2", 50000.0D);
    }
}
