/*
 * Describes a shape made of two open curves, each a line start followed by one cubic segment, the
 * second placed against the bottom edge. adj1, pinned to 0..20000, sets how far both curves sit
 * from the top and bottom edges. adj2, pinned to -10000..10000, shifts their horizontal ends.
 * getKind, createCopy and deepClone let callers identify the preset and duplicate it together with
 * both adjust values.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcPreset extends AbstractPresetGeometry {
    @Override
    public int getKind() {
        return 21;
    }

    @Override
    public PresetShape createCopy() {
        // Only adj1 and adj2 carry over to the new instance; anything else on this object is left
        // at the new instance's own state.
        ArcPreset item = new ArcPreset();
        item.getAdjustValues().setValue("adj1", getAdjustValues().getValue("adj1"));
        item.getAdjustValues().setValue("adj2", getAdjustValues().getValue("adj2"));
        return item;
    }

    @Override
    protected void applyDefaults(AdjustSink adj) {
        adj.addAdjust("adj1", 12500.0);
        adj.addAdjust("adj2", 0.0);
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        double adjust1 = clampValue(0.0, getAdjustValues().getValue("adj1"), 20000.0);
        double adjust2 = clampValue(-10000.0, getAdjustValues().getValue("adj2"), 10000.0);
        // distanceToCenterY is the baseline y of the upper curve; outerArcY mirrors it from the
        // bottom edge for the lower curve.
        double distanceToCenterY = scaleBy(getContext().getSize().getHeight(), adjust1, 100000.0);
        // strokeThickness is derived from distanceToCenterY by 10 over 3, and the control points
        // go that far above and below each baseline.
        double strokeThickness = scaleBy(distanceToCenterY, 10.0, 3.0);
        double initialArcY = addSubtract(distanceToCenterY, 0.0, strokeThickness);
        double innerArcY = addSubtract(distanceToCenterY, strokeThickness, 0.0);
        double outerArcY = addSubtract(getContext().getSize().getHeight(), 0.0, distanceToCenterY);
        double mirroredInitialArcY = addSubtract(outerArcY, 0.0, strokeThickness);
        double mirroredInnerArcY = addSubtract(outerArcY, strokeThickness, 0.0);
        double distanceToCenterX = scaleBy(getContext().getSize().getWidth(), adjust2, 100000.0);
        double arcDistanceX = scaleBy(getContext().getSize().getWidth(), adjust2, 50000.0);
        double absArcDistanceX = MathUtils.absDouble(distanceToCenterX);
        double arcDisOrgInitialX = selectByPositive(arcDistanceX, 0.0, arcDistanceX);
        double initialX = addSubtract(0.0, 0.0, arcDisOrgInitialX);
        double arcDisOrginFinalX = selectByPositive(arcDistanceX, arcDistanceX, 0.0);
        double finalX = addSubtract(getContext().getSize().getWidth(), 0.0, arcDisOrginFinalX);
        double midX = addDivide(arcDisOrgInitialX, finalX, 3.0);
        double handleALeft = addSubtract(initialX, midX, 0.0);
        double handleARight = addDivide(handleALeft, finalX, 2.0);
        // The lower curve uses the two shifts crossed over: its start takes the end shift and its
        // end takes the start shift.
        double initialmX = addSubtract(0.0, arcDisOrginFinalX, 0.0);
        double finalmX = addSubtract(getContext().getSize().getWidth(), arcDisOrgInitialX, 0.0);
        double midmX = addSubtract(initialmX, midX, 0.0);
        double handleBLeft = addDivide(midmX, finalmX, 2.0);
        addSubtract(getContext().getSize().getWidth(), 0.0, absArcDistanceX);
        addSubtract(getContext().getSize().getWidth() / 2.0, distanceToCenterX, 0.0);
        ShapeGeometry2 result = new ShapeGeometry2(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // newPath is called before each curve so the two curves stay separate subpaths and are
        // never joined.
        result.newPath();
        result.lineTo(initialX, distanceToCenterY);
        result.cubicTo(new Point2D2(handleALeft, initialArcY), new Point2D2(handleARight, innerArcY), new Point2D2(finalX, distanceToCenterY));
        result.newPath();
        result.lineTo(initialmX, outerArcY);
        result.cubicTo(new Point2D2(midmX, mirroredInitialArcY), new Point2D2(handleBLeft, mirroredInnerArcY), new Point2D2(finalmX, outerArcY));
        return result;
    }

    @Override
    public Object deepClone() {
        return this.createCopy();
    }
}
