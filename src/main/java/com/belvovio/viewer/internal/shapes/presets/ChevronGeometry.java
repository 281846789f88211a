/*
 * Outlines a left-pointing triangular head, a narrower shaft and a full-height box against the
 * right edge, all from four adjust values. Each adjust is clamped to a cap taken from the frame or
 * from an earlier adjust, so adj2 is settled before adj1, and adj3 before adj4.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ChevronGeometry extends PresetGeometry {
    public ChevronGeometry(ShapeProperties parameters) {
        super(parameters);
    }

    @Override
    protected void defineDefaults(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", 25000.0);
        sink.addAdjust("adj2", 25000.0);
        sink.addAdjust("adj3", 25000.0);
        sink.addAdjust("adj4", 64977.0);
    }

    @Override
    public ShapePath createPath() {
        // Caps adj2 so the head fits the frame height. For a 200×100 frame the cap is
        // 50000·100/100 = 50000, which gives headHalf = 100·50000/100000 = 50, a head spanning the
        // full 100.
        double maxAdj2 = scaleBy(50000.0, getFrame().getSize().getHeight(),
                MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
        double adj2 = clampValue(0.0, getAdjustValues().getValue("adj2"), maxAdj2);
        // The shaft half divides by 200000 and the head half by 100000, so adj1 at twice adj2
        // makes the shaft exactly as tall as the head.
        double maxAdj1 = scaleBy(adj2, 2.0, 1.0);
        double adj1 = clampValue(0.0, getAdjustValues().getValue("adj1"), maxAdj1);
        double maxAdj3 = scaleBy(100000.0, getFrame().getSize().getWidth(),
                MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
        double adj3 = clampValue(0.0, getAdjustValues().getValue("adj3"), maxAdj3);
        // The box may only take the width the head leaves. On a 200×100 frame with adj3 = 25000,
        // headX is 25 and the cap is 100000 − 25000·100/200 = 87500, which allows a box of at most
        // 175 starting at x = 25.
        double maxAdj4 = addSubtract(100000.0, 0.0,
                scaleBy(adj3, MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()),
                getFrame().getSize().getWidth()));
        double adj4 = clampValue(0.0, getAdjustValues().getValue("adj4"), maxAdj4);
        double headHalf = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj2, 100000.0);
        double shaftHalf = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj1, 200000.0);
        double headTop = addSubtract(getFrame().getSize().getHeight() / 2.0, 0.0, headHalf);
        double shaftTop = addSubtract(getFrame().getSize().getHeight() / 2.0, 0.0, shaftHalf);
        double shaftBottom = addSubtract(getFrame().getSize().getHeight() / 2.0, shaftHalf, 0.0);
        double headBottom = addSubtract(getFrame().getSize().getHeight() / 2.0, headHalf, 0.0);
        double headX = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj3, 100000.0);
        double boxWidth = scaleBy(getFrame().getSize().getWidth(), adj4, 100000.0);
        double boxLeft = addSubtract(getFrame().getSize().getWidth(), 0.0, boxWidth);
        addDivide(boxLeft, getFrame().getSize().getWidth(), 2.0);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        // The outline starts at the head's tip, runs along the top of the head, shaft and box,
        // goes down the right edge and comes back along the bottom in mirror order.
        path.moveTo(0.0, getFrame().getSize().getHeight() / 2.0);
        path.lineTo(headX, headTop);
        path.lineTo(headX, shaftTop);
        path.lineTo(boxLeft, shaftTop);
        path.lineTo(boxLeft, 0.0);
        path.lineTo(getFrame().getSize().getWidth(), 0.0);
        path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        path.lineTo(boxLeft, getFrame().getSize().getHeight());
        path.lineTo(boxLeft, shaftBottom);
        path.lineTo(headX, shaftBottom);
        path.lineTo(headX, headBottom);
        path.closePath();
        // The text rectangle covers only the box.
        path.addRect(new RectangleBounds(boxLeft, 0.0, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
        return path;
    }
}
