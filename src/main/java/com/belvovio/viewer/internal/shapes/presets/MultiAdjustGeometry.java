/*
 * Builds the outline of a curved band that follows an elliptical ring around the shape's centre
 * and ends in a pointed head, driven by five named adjustments. buildPath first bounds each
 * adjustment and derives the ring's outer, inner and midline radii from the shorter side of the
 * box. It then computes the tip, the band's start points, the head's base and where that base
 * meets each ring edge. Angles use a scale where 2.16E7 is a full turn, since that amount is added
 * to bring non-positive angles back into range. The points are joined in a fixed order into a
 * closed ShapePath with a text rectangle.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class MultiAdjustGeometry extends PresetGeometry
{
    public MultiAdjustGeometry(ShapeProperties properties) 
    {
        super(properties);
    }

    /**
     * Registers the adjustment names with their defaults, and buildPath reads them back under the
     * same names. adj4 defaults to 1.08E7, which is half of the full turn. adj2's default is
     * negative, but buildPath keeps only its magnitude.
     */
    @Override
    protected void defineAdjustments(AdjustValues.AdjustSink sink)
    {
        sink.addAdjust("adj1", 12500.0);
        sink.addAdjust("adj2", -1142319.0);
        sink.addAdjust("adj3", 1142319.0);
        sink.addAdjust("adj4", 5400000.0 * 2.0);
        sink.addAdjust("adj5", 12500.0);
    }

    @Override
    public ShapePath buildPath()
    {
        // adj5 is pinned to 0..25000, and adj1's upper bound comes from scaleBy(adj5, 2, 1). With
        // the defaults of 12500 for both, that bound is 25000, so adj1 is not clipped. adj3 and
        // adj4 stay just under a full turn.
        double adj5Val = clampValue(0.0, getAdjustValues().getValue("adj5"), 25000.0);
        double adj1UpperBound = scaleBy(adj5Val, 2.0, 1.0);
        double adj1Val = clampValue(0.0, getAdjustValues().getValue("adj1"), adj1UpperBound);
        double adj3Val = clampValue(1.0, getAdjustValues().getValue("adj3"), 2.1599999E7);
        double adj4Val = clampValue(0.0, getAdjustValues().getValue("adj4"), 2.1599999E7);
        // Lengths scale from the shorter side, and adjustments are read as parts of 100000. In a
        // 200 x 200 box, adj1 = adj5 = 12500 gives adj1Fraction = adj5Fraction = 25.
        double baseLength = MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth());
        double adj1Fraction = scaleBy(baseLength, adj1Val, 100000.0);
        double adj5Fraction = scaleBy(baseLength, adj5Val, 100000.0);
        double halfAdj1 = scaleBy(adj1Fraction, 1.0, 2.0);
        // left/top act as the width- and height-derived radii of the outer ring edge, as the final
        // arcTo shows. right/bottom are the inner edge's radii, adj1Fraction smaller, and
        // innerLeft/innerTop are the midline between them. In the 200 x 200 case, left = 100 +
        // 12.5 - 25 = 87.5, right = 62.5 and innerLeft = 75.
        double left = addSubtract(getContext().getSize().getWidth() / 2.0, halfAdj1, adj5Fraction);
        double top = addSubtract(getContext().getSize().getHeight() / 2.0, halfAdj1, adj5Fraction);
        double right = addSubtract(left, 0.0, adj1Fraction);
        double bottom = addSubtract(top, 0.0, adj1Fraction);
        double innerLeft = addSubtract(right, halfAdj1, 0.0);
        double innerTop = addSubtract(bottom, halfAdj1, 0.0);
        // Finds the point on the midline ellipse at angle adj3, first as an offset from the centre
        // and then, with the centre added, in box coordinates. The head's base is built around
        // this point.
        double angle1Tangent = scaleBySin(innerLeft, adj3Val);
        double angle2Tangent = scaleByCos(innerTop, adj3Val);
        double newPoint1X = projectX(innerLeft, angle2Tangent, angle1Tangent);
        double newPoint1Y = projectY(innerTop, angle2Tangent, angle1Tangent);
        double newPoint1Ax = addSubtract(getContext().getSize().getWidth() / 2.0, newPoint1X, 0.0);
        double newPoint1Ay = addSubtract(getContext().getSize().getHeight() / 2.0, newPoint1Y, 0.0);
        // From that midline point and the inner radius minAdj, this derives an angle relative to
        // adj3. Its magnitude limits how far adj2 may turn the tip.
        double minAdj = MathUtils.minDouble(right, bottom);
        double squareInner1 = scaleBy(newPoint1X, newPoint1X, 1.0);
        double squareInner2 = scaleBy(newPoint1Y, newPoint1Y, 1.0);
        double squareMin = scaleBy(minAdj, minAdj, 1.0);
        double diff1 = addSubtract(squareInner1, 0.0, squareMin);
        double diff2 = addSubtract(squareInner2, 0.0, squareMin);
        double product = scaleBy(scaleBy(diff1, diff2, squareInner1), 1.0, squareInner2);
        double sqrtVal = MathUtils.sqrt(addSubtract(1.0, 0.0, product));
        double angleVal1 = addDivide(1.0, sqrtVal, scaleBy(scaleBy(diff1, 1.0, newPoint1X), 1.0, newPoint1Y));
        double angleVal2 = atan2(1.0, angleVal1);
        // Non-positive angles get a full turn added, so -3.0E6 becomes 1.86E7.
        double initialPoint = selectByPositive(angleVal2, angleVal2,
                addSubtract(angleVal2, 2.16E7, 0.0));
        double initialAdjusted = addSubtract(initialPoint, 0.0, adj3Val);
        initialAdjusted = selectByPositive(initialAdjusted, initialAdjusted,
                addSubtract(initialAdjusted, 2.16E7, 0.0));
        // Folds the value into the half turn around zero: above 1.08E7 a full turn is removed, so
        // 1.5E7 becomes -6.6E6.
        double adj2Range = selectByPositive(addSubtract(initialAdjusted, 0.0, 1.08E7),
                addSubtract(initialAdjusted, 0.0, 2.16E7), initialAdjusted);
        // The sign of the stored adj2 is dropped. Its magnitude is negated and pinned between
        // minus the allowed range and 0, so adj2Val is never positive and the tip angle adj2Point1
        // never exceeds adj3.
        double adj2UpperBound = scaleBy(MathUtils.absDouble(adj2Range), -1.0, 1.0);
        double adj2LowerBound = scaleBy(MathUtils.absDouble(getAdjustValues().getValue("adj2")), -1.0, 1.0);
        double adj2Val = clampValue(adj2UpperBound, adj2LowerBound, 0.0);
        double adj2Point1 = addSubtract(adj3Val, adj2Val, 0.0);

        // arrow tip
        double tipSin = scaleBySin(innerLeft, adj2Point1);
        // The tip lies on the midline ellipse at adj2Point1, built the same way as the adj3 point.
        double tipCos = scaleByCos(innerTop, adj2Point1);
        double tipDx = projectX(innerLeft, tipCos, tipSin);
        double tipDy = projectY(innerTop, tipCos, tipSin);
        double tipX = addSubtract(getContext().getSize().getWidth() / 2.0, tipDx, 0.0);
        double tipY = addSubtract(getContext().getSize().getHeight() / 2.0, tipDy, 0.0);

        // start points on the outer and inner arcs
        double outerStartSin = scaleBySin(left, adj4Val);
        // Both ring edges start at angle adj4, and the path opens with a straight segment from the
        // outer start to the inner start.
        double outerStartCos = scaleByCos(top, adj4Val);
        double outerStartDx = projectX(left, outerStartCos, outerStartSin);
        double outerStartDy = projectY(top, outerStartCos, outerStartSin);
        double outerStartX = addSubtract(getContext().getSize().getWidth() / 2.0, outerStartDx, 0.0);
        double outerStartY = addSubtract(getContext().getSize().getHeight() / 2.0, outerStartDy, 0.0);
        double innerStartSin = scaleBySin(right, adj4Val);
        double innerStartCos = scaleByCos(bottom, adj4Val);
        double innerStartDx = projectX(right, innerStartCos, innerStartSin);
        double innerStartDy = projectY(bottom, innerStartCos, innerStartSin);
        double innerStartX = addSubtract(getContext().getSize().getWidth() / 2.0, innerStartDx, 0.0);
        double innerStartY = addSubtract(getContext().getSize().getHeight() / 2.0, innerStartDy, 0.0);

        // arrow head base points
        double headOffsetX1 = scaleByCos(adj5Fraction, adj2Point1);
        // The head's base corners lie adj5Fraction on either side of the adj3 midline point, along
        // the cosine/sine direction of adj2Point1. They are then made centre-relative so the
        // intersections below can use the centre as origin.
        double headOffsetY1 = scaleBySin(adj5Fraction, adj2Point1);
        double headOuterX = addSubtract(newPoint1Ax, headOffsetX1, 0.0);
        double headOuterY = addSubtract(newPoint1Ay, headOffsetY1, 0.0);
        double headOffsetX2 = scaleByCos(adj5Fraction, adj2Point1);
        double headOffsetY2 = scaleBySin(adj5Fraction, adj2Point1);
        double headInnerX = addSubtract(newPoint1Ax, 0.0, headOffsetX2);
        double headInnerY = addSubtract(newPoint1Ay, 0.0, headOffsetY2);
        double shiftedInnerX = addSubtract(headInnerX, 0.0, getContext().getSize().getWidth() / 2.0);
        double shiftedInnerY = addSubtract(headInnerY, 0.0, getContext().getSize().getHeight() / 2.0);
        double shiftedOuterX = addSubtract(headOuterX, 0.0, getContext().getSize().getWidth() / 2.0);
        double shiftedOuterY = addSubtract(headOuterY, 0.0, getContext().getSize().getHeight() / 2.0);

        // intersection of the arrow head base line with the outer arc
        double outerRadius = MathUtils.minDouble(left, top);
        // Intersects the line with the ellipse by treating it as a circle. x is scaled by
        // outerRadius/left and y by outerRadius/top, the two roots of the line–circle formula are
        // found, and the result is scaled back. The discriminant is floored at 0, so when the line
        // misses, the square root sees no negative value and both roots coincide.
        double outerX1 = scaleBy(shiftedInnerX, outerRadius, left);
        double outerY1 = scaleBy(shiftedInnerY, outerRadius, top);
        double outerX2 = scaleBy(shiftedOuterX, outerRadius, left);
        double outerY2 = scaleBy(shiftedOuterY, outerRadius, top);
        double outerDx = addSubtract(outerX2, 0.0, outerX1);
        double outerDy = addSubtract(outerY2, 0.0, outerY1);
        double outerLength = magnitude(outerDx, outerDy, 0.0);
        double outerDet = addSubtract(scaleBy(outerX1, outerY2, 1.0), 0.0, scaleBy(outerX2, outerY1, 1.0));
        double outerRadiusSq = scaleBy(outerRadius, outerRadius, 1.0);
        double outerLengthSq = scaleBy(outerLength, outerLength, 1.0);
        double outerDelta = MathUtils.sqrt(MathUtils.maxDouble(addSubtract(scaleBy(outerRadiusSq,
                outerLengthSq, 1.0), 0.0, scaleBy(outerDet, outerDet, 1.0)), 0.0));
        // -1 when outerDy is negative, otherwise +1 (including 0); the inner intersection reuses
        // it.
        double dySign = selectByPositive(scaleBy(outerDy, -1.0, 1.0), -1.0, 1.0);
        double outerSignedDelta = scaleBy(scaleBy(dySign, outerDx, 1.0), outerDelta, 1.0);
        double outerDetDy = scaleBy(outerDet, outerDy, 1.0);
        double outerXa = addDivide(outerDetDy, outerSignedDelta, outerLengthSq);
        double outerXb = scaleBy(addSubtract(outerDetDy, 0.0, outerSignedDelta), 1.0, outerLengthSq);
        double outerAbsDelta = scaleBy(MathUtils.absDouble(outerDy), outerDelta, 1.0);
        double outerDetDx = scaleBy(outerDet, outerDx, -1.0);
        double outerYa = addDivide(outerDetDx, outerAbsDelta, outerLengthSq);
        double outerYb = scaleBy(addSubtract(outerDetDx, 0.0, outerAbsDelta), 1.0, outerLengthSq);
        // Keeps the root nearer the second point (outerX2, outerY2): when root b is farther, the
        // difference is positive and root a wins.
        double outerDistXa = addSubtract(outerX2, 0.0, outerXa);
        double outerDistXb = addSubtract(outerX2, 0.0, outerXb);
        double outerDistYa = addSubtract(outerY2, 0.0, outerYa);
        double outerDistYb = addSubtract(outerY2, 0.0, outerYb);
        double outerDistA = magnitude(outerDistXa, outerDistYa, 0.0);
        double outerDistDiff = addSubtract(magnitude(outerDistXb, outerDistYb, 0.0), 0.0, outerDistA);
        double outerCrossX = selectByPositive(outerDistDiff, outerXa, outerXb);
        double outerCrossY = selectByPositive(outerDistDiff, outerYa, outerYb);
        double outerScaledX = scaleBy(outerCrossX, left, outerRadius);
        double outerScaledY = scaleBy(outerCrossY, top, outerRadius);
        double outerCrossPointX = addSubtract(getContext().getSize().getWidth() / 2.0, outerScaledX, 0.0);
        double outerCrossPointY = addSubtract(getContext().getSize().getHeight() / 2.0, outerScaledY, 0.0);

        // intersection of the arrow head base line with the inner arc
        double innerX1 = scaleBy(shiftedInnerX, minAdj, right);
        // Repeats the intersection for the inner ellipse, with minAdj as circle radius and
        // right/bottom as axis scales.
        double innerY1 = scaleBy(shiftedInnerY, minAdj, bottom);
        double innerX2 = scaleBy(shiftedOuterX, minAdj, right);
        double innerY2 = scaleBy(shiftedOuterY, minAdj, bottom);
        double innerDx = addSubtract(innerX2, 0.0, innerX1);
        double innerDy = addSubtract(innerY2, 0.0, innerY1);
        double innerLength = magnitude(innerDx, innerDy, 0.0);
        double innerDet = addSubtract(scaleBy(innerX1, innerY2, 1.0), 0.0, scaleBy(innerX2, innerY1, 1.0));
        double innerRadiusSq = scaleBy(minAdj, minAdj, 1.0);
        double innerLengthSq = scaleBy(innerLength, innerLength, 1.0);
        double innerDelta = MathUtils.sqrt(MathUtils.maxDouble(addSubtract(scaleBy(innerRadiusSq,
                innerLengthSq, 1.0), 0.0, scaleBy(innerDet, innerDet, 1.0)), 0.0));
        double innerSignedDelta = scaleBy(scaleBy(dySign, innerDx, 1.0), innerDelta, 1.0);
        double innerDetDy = scaleBy(innerDet, innerDy, 1.0);
        double innerXa = addDivide(innerDetDy, innerSignedDelta, innerLengthSq);
        double innerXb = scaleBy(addSubtract(innerDetDy, 0.0, innerSignedDelta), 1.0, innerLengthSq);
        double innerAbsDelta = scaleBy(MathUtils.absDouble(innerDy), innerDelta, 1.0);
        double innerDetDx = scaleBy(innerDet, innerDx, -1.0);
        double innerYa = addDivide(innerDetDx, innerAbsDelta, innerLengthSq);
        double innerYb = scaleBy(addSubtract(innerDetDx, 0.0, innerAbsDelta), 1.0, innerLengthSq);
        // Distances here are taken from the first point (innerX1, innerY1), so the root nearer
        // that point is kept.
        double innerDistXa = addSubtract(innerX1, 0.0, innerXa);
        double innerDistXb = addSubtract(innerX1, 0.0, innerXb);
        double innerDistYa = addSubtract(innerY1, 0.0, innerYa);
        double innerDistYb = addSubtract(innerY1, 0.0, innerYb);
        double innerDistA = magnitude(innerDistXa, innerDistYa, 0.0);
        double innerDistDiff = addSubtract(magnitude(innerDistXb, innerDistYb, 0.0), 0.0, innerDistA);
        double innerCrossX = selectByPositive(innerDistDiff, innerXa, innerXb);
        double innerCrossY = selectByPositive(innerDistDiff, innerYa, innerYb);
        double innerScaledX = scaleBy(innerCrossX, right, minAdj);
        double innerScaledY = scaleBy(innerCrossY, bottom, minAdj);
        double innerCrossPointX = addSubtract(getContext().getSize().getWidth() / 2.0, innerScaledX, 0.0);
        double innerCrossPointY = addSubtract(getContext().getSize().getHeight() / 2.0, innerScaledY, 0.0);

        // inner arc angles
        double innerAngle = atan2(innerScaledX, innerScaledY);
        // The inner arc runs backwards. The sweep to adj4 is brought into (0, 2.16E7], so the
        // start lands on adj4 or adj4 plus a turn, and the negative swing ends at the inner
        // crossing.
        double innerStartAngle = selectByPositive(innerAngle, innerAngle, addSubtract(innerAngle, 2.16E7, 0.0));
        double innerSweepRaw = addSubtract(adj4Val, 0.0, innerStartAngle);
        double innerSweepNormalized = selectByPositive(innerSweepRaw, innerSweepRaw,
                addSubtract(innerSweepRaw, 2.16E7, 0.0));
        double innerArcStart = addSubtract(innerStartAngle, innerSweepNormalized, 0.0);
        double innerArcSwing = addSubtract(0.0, 0.0, innerSweepNormalized);

        // Half the gap between the two crossings is compared with adj5Fraction. If the half-gap is
        // larger, the head's base corners move onto the crossings; otherwise the computed corners
        // stay.
        double crossDistance = addSubtract(scaleBy(magnitude(addSubtract(outerCrossPointX, 0.0, innerCrossPointX),
                addSubtract(outerCrossPointY, 0.0, innerCrossPointY), 0.0), 1.0, 2.0), 0.0, adj5Fraction);
        double arrowOuterX = selectByPositive(crossDistance, outerCrossPointX, headOuterX);
        double arrowOuterY = selectByPositive(crossDistance, outerCrossPointY, headOuterY);
        double arrowInnerX = selectByPositive(crossDistance, innerCrossPointX, headInnerX);
        double arrowInnerY = selectByPositive(crossDistance, innerCrossPointY, headInnerY);

        // outer arc angles
        double outerAngle = atan2(outerScaledX, outerScaledY);
        // The crossing angle minus adj4 is brought into (-2.16E7, 0], and its negation is the
        // swing. The arc starts at adj4 plus that offset, so it ends at the outer start point.
        double outerSweepRaw = addSubtract(selectByPositive(outerAngle, outerAngle,
                addSubtract(outerAngle, 2.16E7, 0.0)), 0.0, adj4Val);
        double outerSweep = selectByPositive(outerSweepRaw, addSubtract(outerSweepRaw, 0.0, 2.16E7), outerSweepRaw);
        double outerArcStart = addSubtract(adj4Val, outerSweep, 0.0);
        double outerArcSwing = addSubtract(0.0, 0.0, outerSweep);

        double endSin = scaleBySin(innerLeft, adj4Val);
        double endCos = scaleByCos(innerTop, adj4Val);
        double endDx = projectX(innerLeft, endCos, endSin);
        double endDy = projectY(innerTop, endCos, endSin);
        addSubtract(getContext().getSize().getWidth() / 2.0, endDx, 0.0);
        addSubtract(getContext().getSize().getHeight() / 2.0, endDy, 0.0);
        addSubtract(adj4Val, 5.4E6, 0.0);
        addSubtract(adj2Point1, 0.0, 5.4E6);
        addSubtract(adj2Point1, 1.08E7, 0.0);

        // text rectangle
        double textCos = scaleByCos(left, 2.7E6);
        // The text box corners sit where the 2.7E6 angle (an eighth of a turn) meets the outer
        // ellipse, mirrored about the centre.
        double textSin = scaleBySin(top, 2.7E6);
        double textLeft = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, textCos);
        double textRight = addSubtract(getContext().getSize().getWidth() / 2.0, textCos, 0.0);
        double textTop = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, textSin);
        double textBottom = addSubtract(getContext().getSize().getHeight() / 2.0, textSin, 0.0);

        ShapePath shapePath = new ShapePath(getContext());
        shapePath.configure(getContext().getSize().getWidth(), getContext().getSize().getHeight(),
                0, false, true);
        // The outline runs from the outer start to the inner start, back along the inner arc, then
        // to the inner base corner, the tip, the outer base corner and the outer crossing. The
        // outer arc then returns to the start and the path closes. Each arcTo takes the
        // height-derived radius first.
        shapePath.moveTo(outerStartX, outerStartY);
        shapePath.lineTo(innerStartX, innerStartY);
        shapePath.arcTo(bottom, right, innerArcStart, innerArcSwing);
        shapePath.lineTo(arrowInnerX, arrowInnerY);
        shapePath.lineTo(tipX, tipY);
        shapePath.lineTo(arrowOuterX, arrowOuterY);
        shapePath.lineTo(outerCrossPointX, outerCrossPointY);
        shapePath.arcTo(top, left, outerArcStart, outerArcSwing);
        shapePath.close();
        shapePath.setTextBounds(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return shapePath;
    }
}
