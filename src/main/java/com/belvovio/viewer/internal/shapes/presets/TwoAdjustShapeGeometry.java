/*
 * Builds a closed gear-like outline of nine teeth joined by elliptical arcs around the frame
 * centre. Four teeth are computed in full around fixed angle constants, four more reuse their y
 * values with x derived from the frame width, and a ninth is built with offsets along the axes
 * only. adj1 and adj2 are scaled by the shorter frame side into a1 and a2, which size each tooth.
 * The arcs on the second half reuse the first half's sweeps, so the gaps match on both sides.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Preset geometry with two adjust values ("adj1", "adj2") whose outline alternates
 * arcs of an inner ellipse with straight-sided teeth.
 */
public class TwoAdjustShapeGeometry extends PresetGeometry {
    public TwoAdjustShapeGeometry(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildGeometry() {

        // adj1 is bounded 0 to 20000 and adj2 0 to 2679 before both are scaled against the shorter
        // frame side, so a1 and a2 keep their proportion on wide or tall frames.
        double adj1 = clampValue(0, this.getAdjustValues().getAdjustValue("adj1"), 20000);
        double adj2 = clampValue(0, this.getAdjustValues().getAdjustValue("adj2"), 2679);
        double a1 = scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj1, 100000);
        double a2 = scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj2, 100000);
        double a = addSubtract(scaleBy(a1, 1d, 2), scaleBy(a2, 1, 2), 0);
        // x1 pairs with half the height and x2 with half the width, both taken back by a1. They
        // serve as the vertical and horizontal half-axes of the inner ellipse, and every arcTo
        // below receives them in this same order.
        double x1 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0, a1);
        double x2 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0, a1);
        // radiusDiff compares x2 with x1, so the half-axis chosen for phi follows the frame's
        // aspect.
        double radiusDiff = addSubtract(x2, 0, x1);
        // phi is the half-spread shared by every tooth: each start angle is its centre constant
        // minus phi and each end angle is the constant plus phi, so all teeth have the same
        // angular width.
        double phi = angleDegrees(selectByPositive(radiusDiff, x1, x2), a);

        // Each tooth: start and end points on the inner ellipse, then the chord between them
        // is pushed outwards by a1 and narrowed by a2.
        double startAngle1 = addSubtract(1.86E07, 0, phi);
        double endAngle1 = addSubtract(1.86E07, phi, 0);
        // The nominal angle's cosine is weighted by x2 and its sine by x1 to get the polar angle.
        // The radius then combines x1, x2 and that angle, so the start point lands on the inner
        // ellipse.
        double startPolar1 = angleDegrees(scaleByCos(x2, startAngle1), scaleBySin(x1, startAngle1));
        double startRadius1 = scaleBy(x2, x1, length3D(scaleByCos(x1, startPolar1), scaleBySin(x2, startPolar1), 0));
        double startDx1 = scaleByCos(startRadius1, startPolar1);
        double startDy1 = scaleBySin(startRadius1, startPolar1);
        // Points are offsets from the frame centre (width/2, height/2), so the ellipse stays
        // centred whatever the frame size.
        double startX1 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, startDx1, 0d);
        double startY1 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, startDy1, 0d);
        double endPolar1 = angleDegrees(scaleByCos(x2, endAngle1), scaleBySin(x1, endAngle1));
        double endRadius1 = scaleBy(x2, x1, length3D(scaleByCos(x1, endPolar1), scaleBySin(x2, endPolar1), 0));
        double endDx1 = scaleByCos(endRadius1, endPolar1);
        double endDy1 = scaleBySin(endRadius1, endPolar1);
        double endX1 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, endDx1, 0d);
        double endY1 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, endDy1, 0d);
        // The chord runs from the end point back to the start point, and its angle chordAngle1
        // orients both offsets that follow.
        double chordDx1 = addSubtract(startX1, 0, endX1);
        double chordDy1 = addSubtract(startY1, 0, endY1);
        length3D(chordDx1, chordDy1, 0);
        double chordAngle1 = angleDegrees(chordDy1, chordDx1);
        // The a2 offset is applied with opposite signs to the end and start points, so the two
        // flanks shift symmetrically about the chord's middle.
        double flankSin1 = scaleBySin(a2, chordAngle1);
        double flankCos1 = scaleByCos(a2, chordAngle1);
        double flankEndX1 = addSubtract(endX1, flankSin1, 0d);
        double flankEndY1 = addSubtract(endY1, flankCos1, 0d);
        double flankStartX1 = addSubtract(startX1, 0, flankSin1);
        double flankStartY1 = addSubtract(startY1, 0, flankCos1);
        // The a1 offset is applied with the same sign to both flank points, moving the whole outer
        // edge of the tooth while the spacing set by a2 is kept.
        double depthSin1 = scaleBySin(a1, chordAngle1);
        double depthCos1 = scaleByCos(a1, chordAngle1);
        double tipEndY1 = addSubtract(flankEndY1, depthSin1, 0);
        double tipEndX1 = addSubtract(flankEndX1, 0, depthCos1);
        double tipStartY1 = addSubtract(flankStartY1, depthSin1, 0);
        double tipStartX1 = addSubtract(flankStartX1, 0, depthCos1);

        // Teeth 2, 3 and 4 repeat exactly the steps of tooth 1; only the centre constant changes.
        double startAngle2 = addSubtract(2.1E07, 0, phi);
        double endAngle2 = addSubtract(2.1E07, phi, 0);
        double startPolar2 = angleDegrees(scaleByCos(x2, startAngle2), scaleBySin(x1, startAngle2));
        double startRadius2 = scaleBy(x2, x1, length3D(scaleByCos(x1, startPolar2), scaleBySin(x2, startPolar2), 0));
        double startDx2 = scaleByCos(startRadius2, startPolar2);
        double startDy2 = scaleBySin(startRadius2, startPolar2);
        double startX2 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, startDx2, 0d);
        double startY2 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, startDy2, 0d);
        double endPolar2 = angleDegrees(scaleByCos(x2, endAngle2), scaleBySin(x1, endAngle2));
        double endRadius2 = scaleBy(x2, x1, length3D(scaleByCos(x1, endPolar2), scaleBySin(x2, endPolar2), 0));
        double endDx2 = scaleByCos(endRadius2, endPolar2);
        double endDy2 = scaleBySin(endRadius2, endPolar2);
        double endX2 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, endDx2, 0d);
        double endY2 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, endDy2, 0d);
        double chordDx2 = addSubtract(startX2, 0, endX2);
        double chordDy2 = addSubtract(startY2, 0, endY2);
        length3D(chordDx2, chordDy2, 0);
        double chordAngle2 = angleDegrees(chordDy2, chordDx2);
        double flankSin2 = scaleBySin(a2, chordAngle2);
        double flankCos2 = scaleByCos(a2, chordAngle2);
        double flankEndX2 = addSubtract(endX2, flankSin2, 0d);
        double flankEndY2 = addSubtract(endY2, flankCos2, 0d);
        double flankStartX2 = addSubtract(startX2, 0, flankSin2);
        double flankStartY2 = addSubtract(startY2, 0, flankCos2);
        double depthSin2 = scaleBySin(a1, chordAngle2);
        double depthCos2 = scaleByCos(a1, chordAngle2);
        double tipEndY2 = addSubtract(flankEndY2, depthSin2, 0);
        double tipEndX2 = addSubtract(flankEndX2, 0, depthCos2);
        double tipStartY2 = addSubtract(flankStartY2, depthSin2, 0);
        double tipStartX2 = addSubtract(flankStartX2, 0, depthCos2);
        // Each gap sweep runs from one tooth's end polar angle to the next tooth's start polar
        // angle, so sweep1 spans the arc between teeth 1 and 2.
        double sweep1 = addSubtract(startPolar2, 0, endPolar1);

        double startAngle3 = addSubtract(1.8E06, 0, phi);
        double endAngle3 = addSubtract(1.8E06, phi, 0);
        double startPolar3 = angleDegrees(scaleByCos(x2, startAngle3), scaleBySin(x1, startAngle3));
        double startRadius3 = scaleBy(x2, x1, length3D(scaleByCos(x1, startPolar3), scaleBySin(x2, startPolar3), 0));
        double startDx3 = scaleByCos(startRadius3, startPolar3);
        double startDy3 = scaleBySin(startRadius3, startPolar3);
        double startX3 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, startDx3, 0d);
        double startY3 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, startDy3, 0d);
        double endPolar3 = angleDegrees(scaleByCos(x2, endAngle3), scaleBySin(x1, endAngle3));
        double endRadius3 = scaleBy(x2, x1, length3D(scaleByCos(x1, endPolar3), scaleBySin(x2, endPolar3), 0));
        double endDx3 = scaleByCos(endRadius3, endPolar3);
        double endDy3 = scaleBySin(endRadius3, endPolar3);
        double endX3 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, endDx3, 0d);
        double endY3 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, endDy3, 0d);
        double chordDx3 = addSubtract(startX3, 0, endX3);
        double chordDy3 = addSubtract(startY3, 0, endY3);
        length3D(chordDx3, chordDy3, 0);
        double chordAngle3 = angleDegrees(chordDy3, chordDx3);
        double flankSin3 = scaleBySin(a2, chordAngle3);
        double flankCos3 = scaleByCos(a2, chordAngle3);
        double flankEndX3 = addSubtract(endX3, flankSin3, 0d);
        double flankEndY3 = addSubtract(endY3, flankCos3, 0d);
        double flankStartX3 = addSubtract(startX3, 0, flankSin3);
        double flankStartY3 = addSubtract(startY3, 0, flankCos3);
        double depthSin3 = scaleBySin(a1, chordAngle3);
        double depthCos3 = scaleByCos(a1, chordAngle3);
        double tipEndY3 = addSubtract(flankEndY3, depthSin3, 0);
        double tipEndX3 = addSubtract(flankEndX3, 0, depthCos3);
        double tipStartY3 = addSubtract(flankStartY3, depthSin3, 0);
        double tipStartX3 = addSubtract(flankStartX3, 0, depthCos3);
        // sweep2 spans the gap between teeth 2 and 3.
        double sweep2 = addSubtract(startPolar3, 0, endPolar2);

        double startAngle4 = addSubtract(4.2E06, 0, phi);
        double endAngle4 = addSubtract(4.2E06, phi, 0);
        double startPolar4 = angleDegrees(scaleByCos(x2, startAngle4), scaleBySin(x1, startAngle4));
        double startRadius4 = scaleBy(x2, x1, length3D(scaleByCos(x1, startPolar4), scaleBySin(x2, startPolar4), 0));
        double startDx4 = scaleByCos(startRadius4, startPolar4);
        double startDy4 = scaleBySin(startRadius4, startPolar4);
        double startX4 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, startDx4, 0d);
        double startY4 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, startDy4, 0d);
        double endPolar4 = angleDegrees(scaleByCos(x2, endAngle4), scaleBySin(x1, endAngle4));
        double endRadius4 = scaleBy(x2, x1, length3D(scaleByCos(x1, endPolar4), scaleBySin(x2, endPolar4), 0));
        double endDx4 = scaleByCos(endRadius4, endPolar4);
        double endDy4 = scaleBySin(endRadius4, endPolar4);
        double endX4 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, endDx4, 0d);
        double endY4 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, endDy4, 0d);
        double chordDx4 = addSubtract(startX4, 0, endX4);
        double chordDy4 = addSubtract(startY4, 0, endY4);
        length3D(chordDx4, chordDy4, 0);
        double chordAngle4 = angleDegrees(chordDy4, chordDx4);
        double flankSin4 = scaleBySin(a2, chordAngle4);
        double flankCos4 = scaleByCos(a2, chordAngle4);
        double flankEndX4 = addSubtract(endX4, flankSin4, 0d);
        double flankEndY4 = addSubtract(endY4, flankCos4, 0d);
        double flankStartX4 = addSubtract(startX4, 0, flankSin4);
        double flankStartY4 = addSubtract(startY4, 0, flankCos4);
        double depthSin4 = scaleBySin(a1, chordAngle4);
        double depthCos4 = scaleByCos(a1, chordAngle4);
        double tipEndY4 = addSubtract(flankEndY4, depthSin4, 0);
        double tipEndX4 = addSubtract(flankEndX4, 0, depthCos4);
        double tipStartY4 = addSubtract(flankStartY4, depthSin4, 0);
        double tipStartX4 = addSubtract(flankStartX4, 0, depthCos4);
        // sweep3 spans the gap between teeth 3 and 4.
        double sweep3 = addSubtract(startPolar4, 0, endPolar3);

        // The remaining teeth mirror the first four across the vertical centre line.
        double startAngle5 = addSubtract(6.6E06, 0, phi);
        // Tooth 5 needs only its polar angles: its points come from tooth 4, and its angles supply
        // the gap before it (sweep4) and the start of the arc after it (endPolar5).
        double endAngle5 = addSubtract(6.6E06, phi, 0);
        double startPolar5 = angleDegrees(scaleByCos(x2, startAngle5), scaleBySin(x1, startAngle5));
        double endPolar5 = angleDegrees(scaleByCos(x2, endAngle5), scaleBySin(x1, endAngle5));
        // Each mirrored x is derived from the frame width and the original x, while the y values
        // are reused unchanged, so a mirrored tooth sits at the same height as its source.
        double mirrorStartX4 = addSubtract(this.getFrame().getSize().getWidth(), 0, startX4);
        double mirrorTipStartX4 = addSubtract(this.getFrame().getSize().getWidth(), 0, tipStartX4);
        double mirrorTipEndX4 = addSubtract(this.getFrame().getSize().getWidth(), 0, tipEndX4);
        double sweep4 = addSubtract(startPolar5, 0, endPolar4);
        // Only end polar angles are computed for teeth 6 to 8, because each is just the start
        // angle of the arc that follows the matching mirrored tooth.
        double endAngle6 = addSubtract(9E06, phi, 0);
        double endPolar6 = angleDegrees(scaleByCos(x2, endAngle6), scaleBySin(x1, endAngle6));
        double mirrorStartX3 = addSubtract(this.getFrame().getSize().getWidth(), 0, startX3);
        double mirrorTipStartX3 = addSubtract(this.getFrame().getSize().getWidth(), 0, tipStartX3);
        double mirrorTipEndX3 = addSubtract(this.getFrame().getSize().getWidth(), 0, tipEndX3);
        double endAngle7 = addSubtract(1.14E07, phi, 0);
        double endPolar7 = angleDegrees(scaleByCos(x2, endAngle7), scaleBySin(x1, endAngle7));
        double mirrorStartX2 = addSubtract(this.getFrame().getSize().getWidth(), 0, startX2);
        double mirrorTipStartX2 = addSubtract(this.getFrame().getSize().getWidth(), 0, tipStartX2);
        double mirrorTipEndX2 = addSubtract(this.getFrame().getSize().getWidth(), 0, tipEndX2);
        double endAngle8 = addSubtract(1.38E07, phi, 0);
        double endPolar8 = angleDegrees(scaleByCos(x2, endAngle8), scaleBySin(x1, endAngle8));
        double mirrorEndX1 = addSubtract(this.getFrame().getSize().getWidth(), 0, endX1);
        double mirrorStartX1 = addSubtract(this.getFrame().getSize().getWidth(), 0, startX1);
        double mirrorTipStartX1 = addSubtract(this.getFrame().getSize().getWidth(), 0, tipStartX1);
        double mirrorTipEndX1 = addSubtract(this.getFrame().getSize().getWidth(), 0, tipEndX1);

        // Tooth 9 is built from its end point alone: its other side uses mirrorEndX9, taken from
        // the horizontal centre minus endDx9, so the tooth is symmetric about the vertical centre
        // line.
        double startAngle9 = addSubtract(1.62E07, 0, phi);
        double endAngle9 = addSubtract(1.62E07, phi, 0);
        double endPolar9 = angleDegrees(scaleByCos(x2, endAngle9), scaleBySin(x1, endAngle9));
        double endRadius9 = scaleBy(x2, x1, length3D(scaleByCos(x1, endPolar9), scaleBySin(x2, endPolar9), 0));
        double endDx9 = scaleByCos(endRadius9, endPolar9);
        double endDy9 = scaleBySin(endRadius9, endPolar9);
        double endX9 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, endDx9, 0d);
        double endY9 = addSubtract(this.getFrame().getSize().getHeight() / 2.0, endDy9, 0d);
        double startPolar9 = angleDegrees(scaleByCos(x2, startAngle9), scaleBySin(x1, startAngle9));
        double mirrorEndX9 = addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0, endDx9);
        // Unlike teeth 1 to 4, the a2 offsets act only along x and the a1 offset only along y, so
        // both outer corners share the single y value flankTopY9.
        double flankRightX9 = addSubtract(endX9, 0, a2);
        double flankLeftX9 = addSubtract(mirrorEndX9, a2, 0);
        double flankTopY9 = addSubtract(endY9, 0, a1);
        // sweep9 spans the gap from endPolar8 to startPolar9 and is used for the arcs on both
        // sides of tooth 9.
        double sweep9 = addSubtract(startPolar9, 0, endPolar8);

        double tipMidX1 = addDivide(tipStartX1, tipEndX1, 2);
        addDivide(tipStartY1, tipEndY1, 2);
        double tipMidX2 = addDivide(tipStartX2, tipEndX2, 2);
        addDivide(tipStartY2, tipEndY2, 2);
        double tipMidX3 = addDivide(tipStartX3, tipEndX3, 2);
        addDivide(tipStartY3, tipEndY3, 2);
        double tipMidX4 = addDivide(tipStartX4, tipEndX4, 2);
        addDivide(tipStartY4, tipEndY4, 2);
        addDivide(this.getFrame().getSize().getWidth(), 0, tipMidX4);
        addDivide(this.getFrame().getSize().getWidth(), 0, tipMidX3);
        addDivide(this.getFrame().getSize().getWidth(), 0, tipMidX2);
        addDivide(this.getFrame().getSize().getWidth(), 0, tipMidX1);

        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // Each tooth is traced as start, outer start corner, outer end corner, end, and then an
        // arc leads to the next tooth.
        path.moveTo(startX1, startY1);
        path.lineTo(tipStartX1, tipStartY1);
        path.lineTo(tipEndX1, tipEndY1);
        path.lineTo(endX1, endY1);
        // Each arcTo starts at the tooth's end polar angle with the same half-axes used to compute
        // the points, so the arc begins exactly where the tooth ended.
        path.arcTo(x1, x2, endPolar1, sweep1);
        path.lineTo(tipStartX2, tipStartY2);
        path.lineTo(tipEndX2, tipEndY2);
        path.lineTo(endX2, endY2);
        path.arcTo(x1, x2, endPolar2, sweep2);
        path.lineTo(tipStartX3, tipStartY3);
        path.lineTo(tipEndX3, tipEndY3);
        path.lineTo(endX3, endY3);
        path.arcTo(x1, x2, endPolar3, sweep3);
        path.lineTo(tipStartX4, tipStartY4);
        path.lineTo(tipEndX4, tipEndY4);
        path.lineTo(endX4, endY4);
        path.arcTo(x1, x2, endPolar4, sweep4);
        // Mirrored teeth are traced from outer end corner to start so the outline keeps running in
        // one direction. Their arcs reuse sweep3, sweep2 and sweep1 in reverse, matching the gaps
        // on the first side.
        path.lineTo(mirrorTipEndX4, tipEndY4);
        path.lineTo(mirrorTipStartX4, tipStartY4);
        path.lineTo(mirrorStartX4, startY4);
        path.arcTo(x1, x2, endPolar5, sweep3);
        path.lineTo(mirrorTipEndX3, tipEndY3);
        path.lineTo(mirrorTipStartX3, tipStartY3);
        path.lineTo(mirrorStartX3, startY3);
        path.arcTo(x1, x2, endPolar6, sweep2);
        path.lineTo(mirrorTipEndX2, tipEndY2);
        path.lineTo(mirrorTipStartX2, tipStartY2);
        path.lineTo(mirrorStartX2, startY2);
        path.arcTo(x1, x2, endPolar7, sweep1);
        path.lineTo(mirrorTipEndX1, tipEndY1);
        path.lineTo(mirrorTipStartX1, tipStartY1);
        path.lineTo(mirrorStartX1, startY1);
        path.arcTo(x1, x2, endPolar8, sweep9);
        // Tooth 9 goes from the last arc to its left corner, across to its right corner, and down
        // to its end point. The closing arc then brings the path back towards tooth 1's start
        // before close().
        path.lineTo(flankLeftX9, flankTopY9);
        path.lineTo(flankRightX9, flankTopY9);
        path.lineTo(endX9, endY9);
        path.arcTo(x1, x2, endPolar9, sweep9);
        path.close();
        // The text box spans horizontally between tooth 1's end x and its mirrored counterpart,
        // and vertically from tooth 1's end y to tooth 3's end y.
        path.setTextRect(new RectangleBounds(mirrorEndX1, endY1, endX1, endY3));
        return path;
    }

    @Override
    protected void defineAdjustments(AdjustValueSet.AdjustSink sink) {
        // Both defaults lie inside the clamp bounds of buildGeometry: 10000 within 0 to 20000, and
        // 1763 within 0 to 2679.
        sink.addAdjust("adj1", 10000);
        sink.addAdjust("adj2", 1763);
    }
}
