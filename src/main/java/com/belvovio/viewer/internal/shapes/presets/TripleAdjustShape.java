/*
 * Builds a curved arrow: a band of width thickness bounded by two copies of one half-ellipse,
 * shifted horizontally by thickness. The ellipse has horizontal radius radiusX and vertical radius
 * equal to the box height. The band ends in a head whose tip touches the bottom edge. The three
 * adjust values are pinned in turn, each bound depending on earlier values. The first subpath is
 * the head and the band leading to it, the second is the band behind the crossing point, and the
 * third traces an open outline of both.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class TripleAdjustShape extends PresetGeometry {
    public TripleAdjustShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // adj2's bound is 50000·w divided by the shorter side, so arrowWidth can reach half the
        // width whatever the aspect ratio. With w=200, h=100 and the defaults: the shorter side is
        // 100, maxAdj2 = 100000, arrowWidth = 50 and thickness = 25.
        double maxAdj2 = this.scaleBy(50000.0D, this.getContext().getSize().getWidth(),
                MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
        double adj2Pinned = this.clampValue(0.0D, this.getAdjustValues().getValue("adj2"), maxAdj2);
        double adj1Pinned = this.clampValue(0.0D, this.getAdjustValues().getValue("adj1"), 100000.0D);
        double thickness = this.scaleBy(MathUtils.minDouble(this.getContext().getSize().getHeight(),
                this.getContext().getSize().getWidth()), adj1Pinned, 100000.0D);
        double arrowWidth = this.scaleBy(MathUtils.minDouble(this.getContext().getSize().getHeight(),
                this.getContext().getSize().getWidth()), adj2Pinned, 100000.0D);
        // radiusX = w/2 − (thickness + arrowWidth)/4, here 100 − 18.75 = 81.25.
        double quarterSum = this.addDivide(thickness, arrowWidth, 4.0D);
        double radiusX = this.addSubtract(this.getContext().getSize().getWidth() / 2.0D, 0.0D, quarterSum);
        double doubleRadius = this.scaleBy(radiusX, 2.0D, 1.0D);
        // This is the height above the bottom edge where the two shifted ellipses cross. They meet
        // halfway between their centres, at x = midX, where dy = h·√((2·radiusX)² −
        // thickness²)/(2·radiusX). Here that is √(162.5² − 25²)·100/162.5 ≈ 98.81.
        double innerDy = this.scaleBy(
                MathUtils.sqrt(this.addSubtract(this.scaleBy(doubleRadius, doubleRadius, 1.0D), 0.0D, this.scaleBy(thickness, thickness, 1.0D))),
                this.getContext().getSize().getHeight(), doubleRadius);
        // Capping adj3 at 100000·innerDy/shorter side keeps arrowHeight no more than innerDy.
        // innerDy is at most h while 2·radiusX ≥ thickness, so the square root in arcDx stays
        // non-negative. Here the cap is ≈ 98810, and the default 25000 gives arrowHeight = 25.
        double maxAdj3 = this.scaleBy(100000.0D, innerDy,
                MathUtils.minDouble(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()));
        // The pinned value drives the arrow height below.
        double adj3Pinned = this.clampValue(0.0D, this.getAdjustValues().getValue("adj3"), maxAdj3);
        double arrowHeight = this.scaleBy(MathUtils.minDouble(this.getContext().getSize().getHeight(),
                this.getContext().getSize().getWidth()), adj3Pinned, 100000.0D);
        double outerX = this.addSubtract(radiusX, thickness, 0.0D);
        // arcDx is how far the ellipse reaches sideways from its centre at height headY:
        // radiusX·√(h² − arrowHeight²)/h ≈ 78.67. Adding it to radiusX (81.25) and outerX (106.25)
        // gives innerEndX ≈ 159.92 and outerEndX ≈ 185.92.
        double arcDx = this.scaleBy(
                MathUtils.sqrt(this.addSubtract(this.scaleBy(this.getContext().getSize().getHeight(),
                        this.getContext().getSize().getHeight(), 1.0D), 0.0D, this.scaleBy(arrowHeight, arrowHeight, 1.0D))),
                radiusX, this.getContext().getSize().getHeight());
        double innerEndX = this.addSubtract(radiusX, arcDx, 0.0D);
        double outerEndX = this.addSubtract(outerX, arcDx, 0.0D);
        // The head overhangs the band by half of arrowWidth minus thickness on each side, 12.5
        // here. That gives headLeftX ≈ 147.42 and headRightX ≈ 198.42, with tipX = 200 − 25 = 175
        // and headY = 75.
        double halfDelta = this.scaleBy(this.addSubtract(arrowWidth, 0.0D, thickness), 1.0D, 2.0D);
        double headLeftX = this.addSubtract(innerEndX, 0.0D, halfDelta);
        double headRightX = this.addSubtract(outerEndX, halfDelta, 0.0D);
        double halfArrowWidth = this.scaleBy(arrowWidth, 1.0D, 2.0D);
        double tipX = this.addSubtract(this.getContext().getSize().getWidth(), 0.0D, halfArrowWidth);
        double headY = this.addSubtract(this.getContext().getSize().getHeight(), 0.0D, arrowHeight);
        // sweepAngle spans the ellipse between its top and headY. The inner edge traces it
        // backwards (start 16200000 + sweepAngle, sweep −sweepAngle), and the outer edge traces it
        // forwards from 16200000.
        double sweepAngle = this.angleDegrees(arrowHeight, arcDx);
        double negSweepAngle = this.addSubtract(0.0D, 0.0D, sweepAngle);
        double innerY = this.addSubtract(this.getContext().getSize().getHeight(), 0.0D, innerDy);
        double midX = this.addDivide(radiusX, outerX, 2.0D);
        double innerAngle = this.angleDegrees(innerDy, this.scaleBy(thickness, 1.0D, 2.0D));
        double startAngle = this.addSubtract(1.62E7D, sweepAngle, 0.0D);
        double startAngle2 = this.addSubtract(1.62E7D, 0.0D, innerAngle);
        double sweepAngle2 = this.addSubtract(innerAngle, 0.0D, 5400000.0D);
        double sweepAngle3 = this.addSubtract(5400000.0D, innerAngle, 0.0D);
        ShapePath path = new ShapePath(this.getContext());
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, false);
        // The path goes from the tip to the left barb and the inner edge at headY, up the inner
        // arc to the top, across to (outerX, 0), down the outer arc, and ends at the right barb.
        path.moveTo(tipX, this.getContext().getSize().getHeight());
        path.lineTo(headLeftX, headY);
        path.lineTo(innerEndX, headY);
        path.arcTo(this.getContext().getSize().getHeight(), radiusX, startAngle, negSweepAngle);
        path.lineTo(outerX, 0.0D);
        path.arcTo(this.getContext().getSize().getHeight(), radiusX, 1.62E7D, sweepAngle);
        path.lineTo(headRightX, headY);
        path.close();
        // The second subpath starts at the crossing point (midX, innerY), ≈ (93.75, 1.19) here,
        // and closes through the bottom-left corner (0, h).
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 2, false, false);
        path.moveTo(midX, innerY);
        path.arcTo(this.getContext().getSize().getHeight(), radiusX, startAngle2, sweepAngle2);
        path.lineTo(0.0D, this.getContext().getSize().getHeight());
        path.arcTo(this.getContext().getSize().getHeight(), radiusX, 1.08E7D, sweepAngle3);
        path.close();
        // The outline follows the second subpath's route, continues along the outer edge to the
        // head and around it, and ends on the inner arc. Unlike the first two subpaths, it is left
        // open.
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(midX, innerY);
        path.arcTo(this.getContext().getSize().getHeight(), radiusX, startAngle2, sweepAngle2);
        path.lineTo(0.0D, this.getContext().getSize().getHeight());
        path.arcTo(this.getContext().getSize().getHeight(), radiusX, 1.08E7D, 5400000.0D);
        path.lineTo(outerX, 0.0D);
        path.arcTo(this.getContext().getSize().getHeight(), radiusX, 1.62E7D, sweepAngle);
        path.lineTo(headRightX, headY);
        path.lineTo(tipX, this.getContext().getSize().getHeight());
        path.lineTo(headLeftX, headY);
        path.lineTo(innerEndX, headY);
        path.arcTo(this.getContext().getSize().getHeight(), radiusX, startAngle, negSweepAngle);
        path.addRect(new RectangleBounds(0.0D, 0.0D, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
        // Defaults are in 100000ths of the shorter side. All three are pinned before use.
        sink.addAdjust("adj1", 25000.0D);
        sink.addAdjust("adj2", 50000.0D);
        sink.addAdjust("adj3", 25000.0D);
    }
}
