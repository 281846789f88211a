/*
 * Builds a curved arrow. Its band runs between two elliptical arcs whose vertical radii are
 * `radius` and radius + thickness and whose horizontal radius is the box width. The arrowhead sits
 * at the left edge. adj2 sets the head width and adj1 the band thickness, both against the shorter
 * side. adj3 sets the head length. Each value is bounded by one derived from the one before, so
 * they must be read in this order. Three sub-paths follow: the arrow body, the band between the
 * arcs, and an open outline tracing both.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

//<summary> Geometry: ThreeAdjust  </summary>
public class ThreeAdjustGeometry extends PresetGeometry {
    //<summary> Constructor of ThreeAdjustGeometry. </summary>
    //<param name="shapeProperties"> ShapeProperties. </param>
    public ThreeAdjustGeometry(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    //<summary> buildPath of ThreeAdjustGeometry. </summary>
    //<returns> ShapePath. </returns>
    @Override
    public ShapePath buildPath()
    {
        // adj2's limit uses the height against the shorter side, so arrowWidth cannot exceed half
        // the height.
        double maxAdj2 = scaleBy(50000.0D, getContext().getSize().getHeight(), MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj2 = clampValue(0.0D, getAdjustValues().getValue("adj2"), maxAdj2);
        // adj1 is bounded by the already bounded adj2, which keeps the band no wider than the
        // head.
        double adj1 = clampValue(0.0D, getAdjustValues().getValue("adj1"), adj2);
        double thickness = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000.0D);
        double arrowWidth = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000.0D);
        double quarterWidths = addDivide(thickness, arrowWidth, 4.0D);
        // The inner radius leaves room above and below for a quarter of the band and head widths
        // combined, so the band fits inside the height.
        double radius = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, quarterWidths);
        double doubleRadius = scaleBy(radius, 2.0D, 1.0D);
        // maxHeadLength is the horizontal point on an ellipse of vertical radius doubleRadius and
        // horizontal radius equal to the width, at height `thickness`. It is the furthest the head
        // can reach before leaving the band.
        double maxHeadLength = scaleBy(MathUtils.sqrt(addSubtract(scaleBy(doubleRadius, doubleRadius, 1.0D), 0.0D, scaleBy(thickness, thickness, 1.0D))), getContext().getSize().getWidth(), doubleRadius);
        // The head-length limit is converted back to adjust units against the shorter side, so
        // adj3 cannot push the head beyond maxHeadLength.
        double maxAdj3 = scaleBy(100000.0D, maxHeadLength, MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adj3 = clampValue(0.0D, getAdjustValues().getValue("adj3"), maxAdj3);
        double headLength = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj3, 100000.0D);
        double outerRadius = addSubtract(radius, thickness, 0.0D);
        // headOffset is the height of the inner ellipse at horizontal distance headLength,
        // computed as sqrt(w² - headLength²) scaled by radius/w. The head base meets the band
        // there.
        double headOffset = scaleBy(MathUtils.sqrt(addSubtract(scaleBy(getContext().getSize().getWidth(), getContext().getSize().getWidth(), 1.0D), 0.0D, scaleBy(headLength, headLength, 1.0D))), radius, getContext().getSize().getWidth());
        double innerHeadY = addSubtract(radius, headOffset, 0.0D);
        double outerHeadY = addSubtract(outerRadius, headOffset, 0.0D);
        // halfOverhang is how far the head sticks out beyond the band on each side. It is half the
        // gap between head width and band thickness.
        double halfOverhang = scaleBy(addSubtract(arrowWidth, 0.0D, thickness), 1.0D, 2.0D);
        double headTop = addSubtract(innerHeadY, 0.0D, halfOverhang);
        double headBottom = addSubtract(outerHeadY, halfOverhang, 0.0D);
        double halfArrowWidth = scaleBy(arrowWidth, 1.0D, 2.0D);
        // The tip sits half a head width above the bottom edge.
        double tipY = addSubtract(getContext().getSize().getHeight(), 0.0D, halfArrowWidth);
        double headX = addSubtract(0.0D, headLength, 0.0D);
        // headAngle is the angle at which the inner arc reaches the head base. The inner arc
        // sweeps from this angle to shaftAngle.
        double headAngle = angleDegrees(headLength, headOffset);
        addSubtract(0.0D, 0.0D, headAngle);
        addSubtract(0.0D, maxHeadLength, 0.0D);
        addDivide(radius, outerRadius, 2.0D);
        // shaftAngle uses half the thickness at maxHeadLength to set where the band's arcs end.
        double shaftAngle = angleDegrees(maxHeadLength, scaleBy(thickness, 1.0D, 2.0D));
        double innerSweep = addSubtract(shaftAngle, 0.0D, headAngle);
        double outerSweep = addSubtract(headAngle, shaftAngle, 0.0D);
        // The outer arc starts at minus shaftAngle and sweeps back by outerSweep to the head base
        // on the outer side.
        double outerStart = addSubtract(0.0D, 0.0D, shaftAngle);
        ShapePath shapePath = new ShapePath(getContext());
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        shapePath.moveTo(0.0D, tipY);
        shapePath.lineTo(headX, headTop);
        shapePath.lineTo(headX, innerHeadY);
        // Arcs take the vertical radius first and the width second, the same argument order the
        // wedge preset uses for its ellipse.
        shapePath.arcTo(radius, getContext().getSize().getWidth(), headAngle, innerSweep);
        shapePath.arcTo(radius, getContext().getSize().getWidth(), outerStart, outerSweep);
        shapePath.lineTo(headX, headBottom);
        shapePath.closePath();
        // The second sub-path uses mode 2 and traces the band between the two quarter arcs, joined
        // through the top-left corner.
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
        shapePath.moveTo(getContext().getSize().getWidth(), outerRadius);
        shapePath.arcTo(radius, getContext().getSize().getWidth(), 0.0D, -5400000.0D);
        shapePath.lineTo(0.0D, 0.0D);
        shapePath.arcTo(radius, getContext().getSize().getWidth(), 16200000.0D, 5400000.0D);
        shapePath.closePath();
        // The third sub-path uses mode 5 and retraces both arcs and the head without closing,
        // giving one continuous outline.
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(getContext().getSize().getWidth(), outerRadius);
        shapePath.arcTo(radius, getContext().getSize().getWidth(), 0.0D, -5400000.0D);
        shapePath.lineTo(0.0D, 0.0D);
        shapePath.arcTo(radius, getContext().getSize().getWidth(), 16200000.0D, 5400000.0D);
        shapePath.lineTo(getContext().getSize().getWidth(), outerRadius);
        shapePath.arcTo(radius, getContext().getSize().getWidth(), 0.0D, headAngle);
        shapePath.lineTo(headX, headBottom);
        shapePath.lineTo(0.0D, tipY);
        shapePath.lineTo(headX, headTop);
        shapePath.lineTo(headX, innerHeadY);
        shapePath.arcTo(radius, getContext().getSize().getWidth(), headAngle, innerSweep);
        // The text rectangle is the full box and does not depend on the arrow's shape.
        shapePath.setTextBounds(new RectangleBounds(0.0D, 0.0D, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return shapePath;
    }

    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink) {
        // The defaults put the band at half the head width and give the head a length of 25000.
        adjustSink.addAdjust("adj1", 25000.0D);
        adjustSink.addAdjust("adj2", 50000.0D);
        adjustSink.addAdjust("adj3", 25000.0D);
    }
}
