/*
 * Builds the outline of a curved band that follows an ellipse centred in the frame and ends in an
 * arrowhead. Five adjust values are clamped in a fixed order because later bounds depend on
 * earlier results: adj5 bounds adj1, and the start angle bounds adj2. Points are projected onto
 * outer, inner and mid-band ellipses from angles, and the arrowhead's base line is intersected
 * with the outer and inner ellipses. buildPath then traces the outer arc, the arrowhead and the
 * inner arc as one closed subpath, and initAdjustValues registers the five keys it reads by name.
 */
package com.belvovio.viewer.internal.rendering.drawing.shapes.geometry.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcShape extends PresetGeometry
{
    public ArcShape(ShapeProperties frame)
    {
        super(frame);
    }

    @Override
    public ShapePath buildPath()
    {
        // adj5 is clamped to 0..25000 first because its result also sets param, the upper bound
        // for adj1. Doubling it means the thickness adjust can be at most twice the head adjust,
        // e.g. adj5 12500 allows adj1 up to 25000.
        double headAdjust = clampValue(0.0, getAdjustValues().getValue("adj5"), 25000.0);
        double param = scaleBy(headAdjust, 2.0, 1.0);
        double thicknessAdjust = clampValue(0.0, getAdjustValues().getValue("adj1"), param);
        // The start angle's lower bound is 1.0 while the end angle's is 0.0. Both stay just under
        // 2.16E7, the amount the code adds below to wrap negative angles.
        double startAngle = clampValue(1.0, getAdjustValues().getValue("adj3"), 2.1599999E7);
        double endAngle = clampValue(0.0, getAdjustValues().getValue("adj4"), 2.1599999E7);
        // Thickness and head offset are both measured against the smaller frame side. For a 200 by
        // 100 frame with the defaults, the smaller side is 100, so thickness and headOffset are
        // each 12.5 and halfThickness is 6.25.
        double thickness = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), thicknessAdjust, 100000.0);
        double headOffset = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), headAdjust, 100000.0);
        double halfThickness = scaleBy(thickness, 1.0, 2.0);
        // Continuing the example, outerRx is 100 + 6.25 - 12.5 = 93.75. innerRx sits one thickness
        // further in at 81.25, and midRx is halfway back at 87.5, so the mid ellipse runs along
        // the centre of the band.
        double outerRx = addSubtract((getContext().getSize().getWidth() / 2.0), halfThickness, headOffset);
        double outerRy = addSubtract((getContext().getSize().getHeight() / 2.0), halfThickness, headOffset);
        double innerRx = addSubtract(outerRx, 0.0, thickness);
        double innerRy = addSubtract(outerRy, 0.0, thickness);
        double midRx = addSubtract(innerRx, halfThickness, 0.0);
        double midRy = addSubtract(innerRy, halfThickness, 0.0);
        // The start point lies on the mid ellipse at startAngle. startDx and startDy are kept
        // relative to the centre because the following lines square them.
        double startSin = scaleBySin(midRx, startAngle);
        double startCos = scaleByCos(midRy, startAngle);
        double startDx = projectX(midRx, startCos, startSin);
        double startDy = projectY(midRy, startCos, startSin);
        double startX = addSubtract((getContext().getSize().getWidth() / 2.0), startDx, 0.0);
        double startY = addSubtract((getContext().getSize().getHeight() / 2.0), startDy, 0.0);
        // The steps from here through maxSweep compare the start point with the smaller inner
        // radius to find how far the head may sweep from the start. The result only bounds adj2
        // and places no point of its own.
        double innerMin = MathUtils.minDouble(innerRx, innerRy);
        double startDxSq = scaleBy(startDx, startDx, 1.0);
        double startDySq = scaleBy(startDy, startDy, 1.0);
        double innerMinSq = scaleBy(innerMin, innerMin, 1.0);
        double dxSqDiff = addSubtract(startDxSq, 0.0, innerMinSq);
        double productTerm = scaleBy(dxSqDiff, addSubtract(startDySq, 0.0, innerMinSq), startDxSq);
        double ratio = scaleBy(productTerm, 1.0, startDySq);
        double angleX = addDivide(1.0, MathUtils.sqrt(addSubtract(1.0, 0.0, ratio)), scaleBy(scaleBy(dxSqDiff, 1.0, startDx), 1.0, startDy));
        double rawAngle = angleDegrees(1.0, angleX);
        // Negative angles are brought back into range by adding 2.16E7, both before and after
        // startAngle is subtracted.
        double angleDiff = addSubtract(selectByPositive(rawAngle, rawAngle, addSubtract(rawAngle, 2.16E7, 0.0)), 0.0, startAngle);
        double angleDiffNorm = selectByPositive(angleDiff, angleDiff, addSubtract(angleDiff, 2.16E7, 0.0));
        // maxSweep is taken through absDouble, so it is never negative and the clamp on the next
        // line always has a lower bound of 0 and a non-negative upper bound.
        double maxSweep = MathUtils.absDouble(selectByPositive(addSubtract(angleDiffNorm, 0.0, 1.08E7), addSubtract(angleDiffNorm, 0.0, 2.16E7), angleDiffNorm));
        // headAngle is startAngle plus the clamped adj2; with the defaults that is 20457681 +
        // 1142319 = 21600000. The head tip is then placed on the mid ellipse at this angle.
        double headAngle = addSubtract(startAngle, clampValue(0.0, getAdjustValues().getValue("adj2"), maxSweep), 0.0);
        double headSin = scaleBySin(midRx, headAngle);
        double headCos = scaleByCos(midRy, headAngle);
        double headDx = projectX(midRx, headCos, headSin);
        double headDy = projectY(midRy, headCos, headSin);
        double headX = addSubtract((getContext().getSize().getWidth() / 2.0), headDx, 0.0);
        double headY = addSubtract((getContext().getSize().getHeight() / 2.0), headDy, 0.0);
        // The end point is taken on the outer ellipse, not the mid one, because the path begins
        // here and runs along the outer edge.
        double endSin = scaleBySin(outerRx, endAngle);
        double endCos = scaleByCos(outerRy, endAngle);
        double endDx = projectX(outerRx, endCos, endSin);
        double endDy = projectY(outerRy, endCos, endSin);
        double endX = addSubtract((getContext().getSize().getWidth() / 2.0), endDx, 0.0);
        double endY = addSubtract((getContext().getSize().getHeight() / 2.0), endDy, 0.0);
        // The two arrowhead base candidates lie headOffset away from the start point along
        // headAngle, one on each side: baseX1/baseY1 add the offsets and baseX2/baseY2 subtract
        // them.
        double baseCos = scaleByCos(headOffset, headAngle);
        double baseSin = scaleBySin(headOffset, headAngle);
        double baseX1 = addSubtract(startX, baseCos, 0.0);
        double baseY1 = addSubtract(startY, baseSin, 0.0);
        double baseCos2 = scaleByCos(headOffset, headAngle);
        double baseSin2 = scaleBySin(headOffset, headAngle);
        double baseX2 = addSubtract(startX, 0.0, baseCos2);
        double baseY2 = addSubtract(startY, 0.0, baseSin2);
        // The base points are made relative to the frame centre because the intersection steps
        // below solve against a circle at the origin.
        double relX2 = addSubtract(baseX2, 0.0, (getContext().getSize().getWidth() / 2.0));
        double relY2 = addSubtract(baseY2, 0.0, (getContext().getSize().getHeight() / 2.0));
        double relX1 = addSubtract(baseX1, 0.0, (getContext().getSize().getWidth() / 2.0));
        double relY1 = addSubtract(baseY1, 0.0, (getContext().getSize().getHeight() / 2.0));

        // intersection of the head base line with the outer ellipse
        double outerMin = MathUtils.minDouble(outerRx, outerRy);
        // Scaling by outerMin over each radius maps the outer ellipse onto a circle of radius
        // outerMin, so a line-circle intersection can be used. The scaling is undone once a point
        // is chosen.
        double outerPx2 = scaleBy(relX2, outerMin, outerRx);
        double outerPy2 = scaleBy(relY2, outerMin, outerRy);
        double outerPx1 = scaleBy(relX1, outerMin, outerRx);
        double outerPy1 = scaleBy(relY1, outerMin, outerRy);
        double outerDx = addSubtract(outerPx1, 0.0, outerPx2);
        double outerDy = addSubtract(outerPy1, 0.0, outerPy2);
        double outerDr = length3D(outerDx, outerDy, 0.0);
        double outerDet = addSubtract(scaleBy(outerPx2, outerPy1, 1.0), 0.0, scaleBy(outerPx1, outerPy2, 1.0));
        double outerMinSq = scaleBy(outerMin, outerMin, 1.0);
        double outerDrSq = scaleBy(outerDr, outerDr, 1.0);
        // The discriminant is floored at 0, so a base line that misses the circle gives a root of
        // 0 instead of the square root of a negative number.
        double outerRoot = MathUtils.sqrt(MathUtils.maxDouble(addSubtract(scaleBy(outerMinSq, outerDrSq, 1.0), 0.0, scaleBy(outerDet, outerDet, 1.0)), 0.0));
        // signDy is derived from the outer line only and is reused by the inner intersection, so
        // both blocks use the same sign.
        double signDy = selectByPositive(scaleBy(outerDy, -1.0, 1.0), -1.0, 1.0);
        double outerSx = scaleBy(scaleBy(signDy, outerDx, 1.0), outerRoot, 1.0);
        double outerDetDy = scaleBy(outerDet, outerDy, 1.0);
        double outerCx1 = addDivide(outerDetDy, outerSx, outerDrSq);
        double outerCx2 = scaleBy(addSubtract(outerDetDy, 0.0, outerSx), 1.0, outerDrSq);
        double outerSy = scaleBy(MathUtils.absDouble(outerDy), outerRoot, 1.0);
        double outerDetDx = scaleBy(outerDet, outerDx, -1.0);
        double outerCy1 = addDivide(outerDetDx, outerSy, outerDrSq);
        double outerCy2 = scaleBy(addSubtract(outerDetDx, 0.0, outerSy), 1.0, outerDrSq);
        double outerDistX1 = addSubtract(outerPx1, 0.0, outerCx1);
        double outerDistX2 = addSubtract(outerPx1, 0.0, outerCx2);
        double outerDistY1 = addSubtract(outerPy1, 0.0, outerCy1);
        double outerDistY2 = addSubtract(outerPy1, 0.0, outerCy2);
        // Each candidate is measured from the first base point. The selects below pick x and y
        // with the same test value, so the chosen coordinates come from the same root.
        double outerDist1 = length3D(outerDistX1, outerDistY1, 0.0);
        double outerDist2 = length3D(outerDistX2, outerDistY2, 0.0);
        double outerDistDiff = addSubtract(outerDist2, 0.0, outerDist1);
        double outerCx = selectByPositive(outerDistDiff, outerCx1, outerCx2);
        double outerCy = selectByPositive(outerDistDiff, outerCy1, outerCy2);
        // Multiplying by the radius over outerMin maps the chosen circle point back onto the
        // ellipse before it is shifted to frame coordinates.
        double outerIx = scaleBy(outerCx, outerRx, outerMin);
        double outerIy = scaleBy(outerCy, outerRy, outerMin);
        double outerPointX = addSubtract((getContext().getSize().getWidth() / 2.0), outerIx, 0.0);
        double outerPointY = addSubtract((getContext().getSize().getHeight() / 2.0), outerIy, 0.0);

        // intersection of the head base line with the inner ellipse
        double innerPx2 = scaleBy(relX2, innerMin, innerRx);
        double innerPy2 = scaleBy(relY2, innerMin, innerRy);
        double innerPx1 = scaleBy(relX1, innerMin, innerRx);
        double innerPy1 = scaleBy(relY1, innerMin, innerRy);
        double innerDx = addSubtract(innerPx1, 0.0, innerPx2);
        double innerDy = addSubtract(innerPy1, 0.0, innerPy2);
        double innerDr = length3D(innerDx, innerDy, 0.0);
        double innerDet = addSubtract(scaleBy(innerPx2, innerPy1, 1.0), 0.0, scaleBy(innerPx1, innerPy2, 1.0));
        double innerRadiusSq = scaleBy(innerMin, innerMin, 1.0);
        double innerDrSq = scaleBy(innerDr, innerDr, 1.0);
        double innerRoot = MathUtils.sqrt(MathUtils.maxDouble(addSubtract(scaleBy(innerRadiusSq, innerDrSq, 1.0), 0.0, scaleBy(innerDet, innerDet, 1.0)), 0.0));
        double innerSx = scaleBy(scaleBy(signDy, innerDx, 1.0), innerRoot, 1.0);
        double innerDetDy = scaleBy(innerDet, innerDy, 1.0);
        double innerCx1 = addDivide(innerDetDy, innerSx, innerDrSq);
        double innerCx2 = scaleBy(addSubtract(innerDetDy, 0.0, innerSx), 1.0, innerDrSq);
        double innerSy = scaleBy(MathUtils.absDouble(innerDy), innerRoot, 1.0);
        double innerDetDx = scaleBy(innerDet, innerDx, -1.0);
        double innerCy1 = addDivide(innerDetDx, innerSy, innerDrSq);
        double innerCy2 = scaleBy(addSubtract(innerDetDx, 0.0, innerSy), 1.0, innerDrSq);
        double innerDistX1 = addSubtract(innerPx2, 0.0, innerCx1);
        double innerDistX2 = addSubtract(innerPx2, 0.0, innerCx2);
        double innerDistY1 = addSubtract(innerPy2, 0.0, innerCy1);
        double innerDistY2 = addSubtract(innerPy2, 0.0, innerCy2);
        double innerDist1 = length3D(innerDistX1, innerDistY1, 0.0);
        double innerDist2 = length3D(innerDistX2, innerDistY2, 0.0);
        double innerDistDiff = addSubtract(innerDist2, 0.0, innerDist1);
        double innerCx = selectByPositive(innerDistDiff, innerCx1, innerCx2);
        double innerCy = selectByPositive(innerDistDiff, innerCy1, innerCy2);
        double innerIx = scaleBy(innerCx, innerRx, innerMin);
        double innerIy = scaleBy(innerCy, innerRy, innerMin);
        double innerPointX = addSubtract((getContext().getSize().getWidth() / 2.0), innerIx, 0.0);
        double innerPointY = addSubtract((getContext().getSize().getHeight() / 2.0), innerIy, 0.0);
        // The inner intersection's angle is where the inner arc starts, and its sweep runs to
        // endAngle. 2.16E7 is taken off a positive raw difference, so this sweep is traced the
        // opposite way from the outer one.
        double innerAngle = angleDegrees(innerIx, innerIy);
        double innerAngleNorm = selectByPositive(innerAngle, innerAngle, addSubtract(innerAngle, 2.16E7, 0.0));
        double innerSweepRaw = addSubtract(endAngle, 0.0, innerAngleNorm);
        double innerSweep = selectByPositive(innerSweepRaw, addSubtract(innerSweepRaw, 0.0, 2.16E7), innerSweepRaw);
        // When half the distance between the two intersection points exceeds headOffset, headCheck
        // selects those points as the arrowhead base; otherwise the plain offsets from the start
        // point are used. All four selects share headCheck, so both base points switch together.
        double pointDistance = length3D(addSubtract(outerPointX, 0.0, innerPointX), addSubtract(outerPointY, 0.0, innerPointY), 0.0);
        double halfDistance = scaleBy(pointDistance, 1.0, 2.0);
        double headCheck = addSubtract(halfDistance, 0.0, headOffset);
        double outerBaseX = selectByPositive(headCheck, outerPointX, baseX1);
        double outerBaseY = selectByPositive(headCheck, outerPointY, baseY1);
        double innerBaseX = selectByPositive(headCheck, innerPointX, baseX2);
        double innerBaseY = selectByPositive(headCheck, innerPointY, baseY2);
        // The outer arc sweeps from endAngle to the outer intersection's angle. The difference is
        // wrapped by adding 2.16E7, so the sweep passed to arcTo is non-negative.
        double outerAngle = angleDegrees(outerIx, outerIy);
        double outerSweepRaw = addSubtract(selectByPositive(outerAngle, outerAngle, addSubtract(outerAngle, 2.16E7, 0.0)), 0.0, endAngle);
        double outerSweep = selectByPositive(outerSweepRaw, outerSweepRaw, addSubtract(outerSweepRaw, 2.16E7, 0.0));
        double midSin = scaleBySin(midRx, endAngle);
        double midCos = scaleByCos(midRy, endAngle);
        double midDx = projectX(midRx, midCos, midSin);
        double midDy = projectY(midRy, midCos, midSin);
        double midX = addSubtract((getContext().getSize().getWidth() / 2.0), midDx, 0.0);
        double midY = addSubtract((getContext().getSize().getHeight() / 2.0), midDy, 0.0);
        double endAngleLess90 = addSubtract(endAngle, 0.0, 5400000.0);
        double headAnglePlus90 = addSubtract(headAngle, 5400000.0, 0.0);
        double headAnglePlus180 = addSubtract(headAngle, 1.08E7, 0.0);
        // The text box is a rectangle inscribed in the outer ellipse at the fixed angle 2700000,
        // symmetric about the frame centre.
        double textDx = scaleByCos(outerRx, 2700000.0);
        double textDy = scaleBySin(outerRy, 2700000.0);
        double textLeft = addSubtract((getContext().getSize().getWidth() / 2.0), 0.0, textDx);
        double textRight = addSubtract((getContext().getSize().getWidth() / 2.0), textDx, 0.0);
        double textTop = addSubtract((getContext().getSize().getHeight() / 2.0), 0.0, textDy);
        double textBottom = addSubtract((getContext().getSize().getHeight() / 2.0), textDy, 0.0);

        ShapePath path = new ShapePath(getContext());

        // The subpath uses the frame's own width and height, so all coordinates computed above are
        // in frame units.
        path.addSubpath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The outline runs: end point, outer arc, outer base, head tip, inner base, inner
        // intersection, inner arc. close() then joins the inner arc's end back to the start.
        path.moveTo(endX, endY);

        path.arcTo(outerRy, outerRx, endAngle, outerSweep);
        path.lineTo(outerBaseX, outerBaseY);
        path.lineTo(headX, headY);
        path.lineTo(innerBaseX, innerBaseY);
        path.lineTo(innerPointX, innerPointY);
        path.arcTo(innerRy, innerRx, innerAngleNorm, innerSweep);

        path.close();
        path.setTextBounds(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink pValues)
    {
        // With these defaults, adj1 equals adj5, so thickness equals head offset. adj3 plus adj2
        // put the head at 21600000, and adj4 sets the end angle to 1.08E7.
        pValues.addAdjust("adj1", 12500.0);
        pValues.addAdjust("adj2", 1142319.0);
        pValues.addAdjust("adj3", 2.0457681E7);
        pValues.addAdjust("adj4", 1.08E7);
        pValues.addAdjust("adj5", 12500.0);

    }
}
