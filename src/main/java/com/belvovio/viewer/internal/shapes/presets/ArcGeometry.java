/*
 * Builds a four-sided outline from one adjust value. The top edge starts `offset` in from the
 * left, and the bottom edge ends `offset` short of the right. The text rectangle is inset on every
 * side by a fraction that also follows the adjust value. buildPath reads and bounds the adjust
 * value, derives every coordinate from the box size held by the context, then traces and closes
 * one path. applyAdjustments seeds the default value.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

//<summary> Geometry: Parallelogram  </summary>
public class ArcGeometry extends PresetGeometry {
    //<summary> Constructor of ArcGeometry. </summary>
    //<param name="shapeProperties"> ShapeProperties. </param>
    public ArcGeometry(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    //<summary> buildPath of ArcGeometry </summary>
    //<returns> ShapePath. </returns>
    @Override
    public ShapePath buildPath() {
        double adjValue = getAdjustValues().getValue("adj");
        // The upper limit for adj is taken from the width measured against the shorter side. This
        // caps offset, which is scaled from the shorter side, so that it cannot pass the box width
        // and the slanted edges cannot cross. For a 200 by 100 box the call is scaleBy(100000,
        // 200, 100).
        double maxAdj = scaleBy(100000.0D, getContext().getSize().getWidth(), MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj = clampValue(0.0D, adjValue, maxAdj);
        double halfOffset = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 200000.0D);
        // offset is measured against the shorter side, not the width. The same adj therefore gives
        // the same slant on a tall box as on a wide one.
        double offset = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000.0D);
        double halfOffsetRight = addSubtract(getContext().getSize().getWidth(), 0.0D, halfOffset);
        // The bottom edge ends this far from the left, mirroring the offset at the top-left
        // corner.
        double bottomRight = addSubtract(getContext().getSize().getWidth(), 0.0D, offset);
        double halfBottomRight = scaleBy(bottomRight, 1.0D, 2.0D);
        double centerRight = addSubtract(getContext().getSize().getWidth(), 0.0D, halfBottomRight);
        double scaledCenter = scaleBy(getContext().getSize().getWidth() / 2.0D, adj, maxAdj);
        // The text inset follows adj taken as a share of its own limit. An adj at the limit yields
        // five steps, and zero yields none.
        double insetSteps = scaleBy(5.0D, adj, maxAdj);
        double insetRatio = addDivide(1.0D, insetSteps, 12.0D);
        // textLeft and textTop apply the same ratio to width and height, so the text rectangle
        // keeps the box's proportions.
        double textLeft = scaleBy(insetRatio, getContext().getSize().getWidth(), 1.0D);
        double textTop = scaleBy(insetRatio, getContext().getSize().getHeight(), 1.0D);
        double textRight = addSubtract(getContext().getSize().getWidth(), 0.0D, textLeft);
        double textBottom = addSubtract(getContext().getSize().getHeight(), 0.0D, textTop);
        double slantY = scaleBy(getContext().getSize().getHeight(), getContext().getSize().getWidth() / 2.0D, offset);
        slantY = clampValue(0.0D, slantY, getContext().getSize().getHeight());
        slantY = addSubtract(getContext().getSize().getHeight(), 0.0D, slantY);
        ShapePath shapePath = new ShapePath(getContext());
        // The path is laid out over the full box width and height, so the moveTo and lineTo
        // coordinates below are in box units.
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shapePath.moveTo(0.0D, getContext().getSize().getHeight());
        shapePath.lineTo(offset, 0.0D);
        shapePath.lineTo(getContext().getSize().getWidth(), 0.0D);
        shapePath.lineTo(bottomRight, getContext().getSize().getHeight());
        shapePath.closePath();
        // The text rectangle does not depend on the slanted edges; it comes only from the inset
        // ratio.
        shapePath.setTextBounds(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return shapePath;
    }
    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink) {
        // The default of 25000 is the value buildPath reads when no other adj is set.
        adjustSink.addAdjust("adj", 25000.0D);
    }
}
