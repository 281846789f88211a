/*
 * Builds a band whose top and bottom edges are S-shaped cubic curves. adj1 sets the curve depth as
 * a share of the height, and adj2 shifts the two edges sideways in opposite directions. The text
 * rectangle is where both edges overlap horizontally, inset from top and bottom by twice
 * waveHeight.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CurvedArrowGeometry2 extends PresetGeometry {
    public CurvedArrowGeometry2(ShapeProperties parameters) {
        super(parameters);
    }

    @Override
    protected void defineDefaults(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", 12500.0);
        sink.addAdjust("adj2", 0.0);
    }

    @Override
    public ShapePath createPath() {
        double adj1 = clampValue(0.0, getAdjustValues().getValue("adj1"), 20000.0);
        double adj2 = clampValue(-10000.0, getAdjustValues().getValue("adj2"), 10000.0);
        double waveHeight = scaleBy(getFrame().getSize().getHeight(), adj1, 100000.0);
        // Control points sit 10/3 of waveHeight above and below each edge line. With h = 100 and
        // adj1 = 12500, waveHeight is 12.5 and the top controls lie at y ≈ −29.2 and 54.2.
        double controlOffset = scaleBy(waveHeight, 10.0, 3.0);
        double topControlY1 = addSubtract(waveHeight, 0.0, controlOffset);
        double topControlY2 = addSubtract(waveHeight, controlOffset, 0.0);
        double bottomY = addSubtract(getFrame().getSize().getHeight(), 0.0, waveHeight);
        double bottomControlY1 = addSubtract(bottomY, 0.0, controlOffset);
        double bottomControlY2 = addSubtract(bottomY, controlOffset, 0.0);
        double shift = scaleBy(getFrame().getSize().getWidth(), adj2, 100000.0);
        double halfShift = scaleBy(getFrame().getSize().getWidth(), adj2, 50000.0);
        double absShift = MathUtils.absDouble(shift);
        // A positive shift pulls in the top edge's right end and the bottom edge's left end, and a
        // negative shift does the reverse. With w = 200 and adj2 = 5000, halfShift is 20, so the
        // top runs 0–180 and the bottom 20–200; with −5000 the top runs 20–200 and the bottom
        // 0–180.
        double leftShift = selectByPositive(halfShift, 0.0, halfShift);
        double topLeftX = addSubtract(0.0, 0.0, leftShift);
        double rightShift = selectByPositive(halfShift, halfShift, 0.0);
        double topRightX = addSubtract(getFrame().getSize().getWidth(), 0.0, rightShift);
        // With adj2 = 0 and w = 300, thirdSpan is 100, which puts the top controls at x = 100 and
        // x = 200.
        double thirdSpan = addDivide(leftShift, topRightX, 3.0);
        double topControlX1 = addSubtract(topLeftX, thirdSpan, 0.0);
        double topControlX2 = addDivide(topControlX1, topRightX, 2.0);
        double bottomLeftX = addSubtract(0.0, rightShift, 0.0);
        double bottomRightX = addSubtract(getFrame().getSize().getWidth(), leftShift, 0.0);
        double bottomControlX2 = addSubtract(bottomLeftX, thirdSpan, 0.0);
        double bottomControlX1 = addDivide(bottomControlX2, bottomRightX, 2.0);
        addSubtract(getFrame().getSize().getWidth(), 0.0, absShift);
        addSubtract(getFrame().getSize().getWidth() / 2.0, shift, 0.0);
        addSubtract(getFrame().getSize().getWidth() / 2.0, 0.0, shift);
        double textLeft = MathUtils.maxDouble(topLeftX, bottomLeftX);
        double textRight = MathUtils.minDouble(topRightX, bottomRightX);
        double textTop = scaleBy(getFrame().getSize().getHeight(), adj1, 50000.0);
        double textBottom = addSubtract(getFrame().getSize().getHeight(), 0.0, textTop);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(topLeftX, waveHeight);
        path.cubicTo(new PathPoint(topControlX1, topControlY1), new PathPoint(topControlX2, topControlY2),
                new PathPoint(topRightX, waveHeight));
        path.lineTo(bottomRightX, bottomY);
        // The bottom curve is traced right to left with its lower control first, so it follows the
        // same S as the top rather than its mirror image.
        path.cubicTo(new PathPoint(bottomControlX1, bottomControlY2), new PathPoint(bottomControlX2, bottomControlY1),
                new PathPoint(bottomLeftX, bottomY));
        path.closePath();
        path.addRect(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return path;
    }
}
