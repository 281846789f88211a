/*
 * Builds a plus-shaped outline whose four arms have a thickness taken from one adjust value,
 * measured against the shorter side of the box. The twelve corners are traced in one closed path.
 * The text rectangle is placed in the horizontal or the vertical bar, depending on whether the box
 * is wider than it is tall.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

//<summary> Geometry: Plus  </summary>
public class CurvedAdjustGeometry extends PresetGeometry {
    //<summary> Constructor of CurvedAdjustGeometry </summary>
    //<param name="shapeProperties"> ShapeProperties. </param>
    public CurvedAdjustGeometry(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    //<summary> buildPath of CurvedAdjustGeometry </summary>
    //<returns> ShapePath. </returns>
    @Override
    public ShapePath buildPath() {
        double adjValue = getAdjustValues().getValue("adj");
        // The cap of 50000 keeps thickness within half the shorter side. This way `right` never
        // falls left of thickness and `bottom` never rises above it, so the notches cannot
        // overlap.
        double adj = clampValue(0.0D, adjValue, 50000.0D);
        double thickness = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000.0D);
        double right = addSubtract(getContext().getSize().getWidth(), 0.0D, thickness);
        double bottom = addSubtract(getContext().getSize().getHeight(), 0.0D, thickness);
        // The sign of this difference chooses the text bar in the four calls below.
        double widthMinusHeight = addSubtract(getContext().getSize().getWidth(), 0.0D, getContext().getSize().getHeight());
        // When the box is wider than tall, the text spans the full width between the top and
        // bottom notches. Otherwise, including a square box, it spans the full height between
        // thickness and `right`.
        double textLeft = selectByPositive(widthMinusHeight, 0.0D, thickness);
        double textRight = selectByPositive(widthMinusHeight, getContext().getSize().getWidth(), right);
        double textTop = selectByPositive(widthMinusHeight, thickness, 0.0D);
        double textBottom = selectByPositive(widthMinusHeight, bottom, getContext().getSize().getHeight());
        ShapePath shapePath = new ShapePath(getContext());
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The trace starts at the upper edge of the left arm and walks round the notches
        // clockwise, ending on the lower edge of the left arm before closing.
        shapePath.moveTo(0.0D, thickness);
        shapePath.lineTo(thickness, thickness);
        shapePath.lineTo(thickness, 0.0D);
        shapePath.lineTo(right, 0.0D);
        shapePath.lineTo(right, thickness);
        shapePath.lineTo(getContext().getSize().getWidth(), thickness);
        shapePath.lineTo(getContext().getSize().getWidth(), bottom);
        shapePath.lineTo(right, bottom);
        shapePath.lineTo(right, getContext().getSize().getHeight());
        shapePath.lineTo(thickness, getContext().getSize().getHeight());
        shapePath.lineTo(thickness, bottom);
        shapePath.lineTo(0.0D, bottom);
        shapePath.closePath();
        shapePath.setTextBounds(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return shapePath;
    }

    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink) {
        // This default sets the arm thickness to a quarter of the shorter side's scale when no adj
        // is given.
        adjustSink.addAdjust("adj", 25000.0D);
    }
}
