/*
 * Describes an adjustable preset made of two open wavy lines, one near the top of the frame and
 * one near the bottom, each a start point followed by two cubic Bezier segments. adj1 sets how far
 * the waves sit from the top and bottom edges and how far they swing, and adj2 pulls one line's
 * ends inward relative to the other. getGeometryPaths recomputes everything from the current frame
 * on each call, and createCopy and cloneObject give a fresh instance carrying only the two adjust
 * values.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcShape2 extends AbstractPresetGeometry {
    @Override
    public int getKind() {
        return 24;
    }

    @Override
    public PresetShape createCopy() {
        // Only adj1 and adj2 are carried over; everything else on the copy comes from its own
        // constructor.
        ArcShape2 copy = new ArcShape2();
        copy.getAdjustValues().setValue("adj1", this.getAdjustValues().getValue("adj1"));
        copy.getAdjustValues().setValue("adj2", this.getAdjustValues().getValue("adj2"));
        return copy;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // adj1 is held to 0..12500 and adj2 to -10000..10000; at the defaults on a 600 by 300
        // frame waveY is 300*6250/100000 = 18.75 and controlDy is 18.75*10/3 = 62.5, so the
        // control points sit at y -43.75 and 81.25.
        double amplitude = this.clampValue(0, this.getAdjustValues().getValue("adj1"), 12500);
        double shift = this.clampValue(-10000, this.getAdjustValues().getValue("adj2"), 10000);
        double waveY = this.scaleBy(this.getFrame().getSize().getHeight(), amplitude, 100000);
        double controlDy = this.scaleBy(waveY, 10, 3);
        double topUpperY = this.addSubtract(waveY, 0, controlDy);
        double topLowerY = this.addSubtract(waveY, controlDy, 0);
        double bottomY = this.addSubtract(this.getFrame().getSize().getHeight(), 0, waveY);
        double bottomUpperY = this.addSubtract(bottomY, 0, controlDy);
        double bottomLowerY = this.addSubtract(bottomY, controlDy, 0);
        // shiftOffset is twice shiftDx, and its sign decides which line moves: for adj2 5000 on
        // width 600 it is 60, so rightShift is 60 and leftShift 0, giving a top line from 0 to 540
        // and a bottom line from 60 to 600; a negative value feeds leftShift instead, moving the
        // top start right and the bottom end left.
        double shiftDx = this.scaleBy(this.getFrame().getSize().getWidth(), shift, 100000);
        double shiftOffset = this.scaleBy(this.getFrame().getSize().getWidth(), shift, 50000);
        double absShiftDx = MathUtils.absDouble(shiftDx);

        double leftShift = this.selectByPositive(shiftOffset, 0, shiftOffset);
        double topStartX = this.addSubtract(0, 0, leftShift);
        double rightShift = this.selectByPositive(shiftOffset, shiftOffset, 0);
        double topEndX = this.addSubtract(this.getFrame().getSize().getWidth(), 0, rightShift);
        // leftShift is never positive, so leftShift + topEndX equals topEndX - topStartX, the span
        // of each line; both lines share that span, and sixthDx and thirdDx are one sixth and one
        // third of it (100 and 200 with no shift on width 600).
        double sixthDx = this.addDivide(leftShift, topEndX, 6);
        double topCtrl1X = this.addSubtract(topStartX, sixthDx, 0);
        double thirdDx = this.addDivide(leftShift, topEndX, 3);
        double topCtrl2X = this.addSubtract(topStartX, thirdDx, 0);
        // With no shift on width 600 the top line runs from 0 through control x 100 and 200 to its
        // midpoint 300, then through control x 400 and 500 to 600; the bottom line repeats the
        // same offsets from bottomStartX.
        double topMidX = this.addDivide(topStartX, topEndX, 2);
        double topCtrl3X = this.addSubtract(topMidX, sixthDx, 0);
        double topCtrl4X = this.addDivide(topCtrl3X, topEndX, 2);
        double bottomStartX = this.addSubtract(0, rightShift, 0);
        double bottomEndX = this.addSubtract(this.getFrame().getSize().getWidth(), leftShift, 0);
        double bottomCtrl1X = this.addSubtract(bottomStartX, sixthDx, 0);
        double bottomCtrl2X = this.addSubtract(bottomStartX, thirdDx, 0);
        double bottomMidX = this.addDivide(bottomStartX, bottomEndX, 2);
        double bottomCtrl3X = this.addSubtract(bottomMidX, sixthDx, 0);
        double bottomCtrl4X = this.addDivide(bottomCtrl3X, bottomEndX, 2);
        this.addSubtract(this.getFrame().getSize().getWidth(), 0, absShiftDx);
        this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, shiftDx, 0);
        ShapeGeometry2 geometry = new ShapeGeometry2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // Each line starts with newPath and a lineTo rather than a moveTo; in every segment the
        // first control point sits below the baseline and the second above it, so both halves of a
        // line bend the same way.
        geometry.newPath();
        geometry.lineTo(topStartX, waveY);
        geometry.cubicTo(new Point2D2(topCtrl1X, topLowerY), new Point2D2(topCtrl2X, topUpperY), new Point2D2(topMidX, waveY));
        geometry.cubicTo(new Point2D2(topCtrl3X, topLowerY), new Point2D2(topCtrl4X, topUpperY), new Point2D2(topEndX, waveY));
        geometry.newPath();
        geometry.lineTo(bottomStartX, bottomY);
        geometry.cubicTo(new Point2D2(bottomCtrl1X, bottomLowerY), new Point2D2(bottomCtrl2X, bottomUpperY), new Point2D2(bottomMidX, bottomY));
        geometry.cubicTo(new Point2D2(bottomCtrl3X, bottomLowerY), new Point2D2(bottomCtrl4X, bottomUpperY), new Point2D2(bottomEndX, bottomY));

        return geometry;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink adjustValues) {
        adjustValues.addAdjust("adj1", 6250);
        adjustValues.addAdjust("adj2", 0);
    }

    @Override
    public Object cloneObject() {
        return this.createCopy();
    }
}
