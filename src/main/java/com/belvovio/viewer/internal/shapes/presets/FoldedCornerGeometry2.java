/*
 * Traces a shape bounded by two quarter-ellipse arcs, each with horizontal radius equal to the
 * frame width and vertical radius set by adj, joined by a straight run down the right edge. The
 * outline is emitted twice: once closed, and once left open with different beginPath arguments.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class FoldedCornerGeometry2 extends PresetGeometry {
    public FoldedCornerGeometry2(ShapeProperties parameters) {
        super(parameters);
    }
    @Override
    protected void defineDefaults(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", 8333.0);
    }

    @Override
    public ShapePath createPath() {
        // The cap keeps the radius at most half the height, so the two arcs never overlap. For a
        // 200×100 frame the cap is 50000, giving a radius of 50.
        double maxAdj = scaleBy(50000.0, getFrame().getSize().getHeight(),
                MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
        double adj = clampValue(0.0, getAdjustValues().getValue("adj"), maxAdj);
        double radius = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj, 100000.0);
        double bottomY = addSubtract(getFrame().getSize().getHeight(), 0.0, radius);
        // 2700000 is an eighth of the 21600000 full turn used for angles, so the text's right edge
        // is the width times sin 45°, about 0.707·w.
        double widthSin = scaleBySin(getFrame().getSize().getWidth(), 2700000.0);
        double radiusCos = scaleByCos(radius, 2700000.0);
        double textRight = addSubtract(0.0, widthSin, 0.0);
        double textTop = addSubtract(radius, 0.0, radiusCos);
        double textBottom = addSubtract(getFrame().getSize().getHeight(), radiusCos, radius);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0, 0.0);
        path.arcTo(radius, getFrame().getSize().getWidth(), 16200000.0, 5400000.0);
        path.lineTo(getFrame().getSize().getWidth(), bottomY);
        path.arcTo(radius, getFrame().getSize().getWidth(), 0.0, 5400000.0);
        path.closePath();
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(0.0, 0.0);
        path.arcTo(radius, getFrame().getSize().getWidth(), 16200000.0, 5400000.0);
        path.lineTo(getFrame().getSize().getWidth(), bottomY);
        path.arcTo(radius, getFrame().getSize().getWidth(), 0.0, 5400000.0);
        path.addRect(new RectangleBounds(0.0, textTop, textRight, textBottom));
        return path;
    }
}
