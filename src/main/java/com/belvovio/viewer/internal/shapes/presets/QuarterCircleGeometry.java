/*
 * Outlines a rectangle whose right side ends in a point at mid-height. The point's length is set
 * by adj, and the text is kept left of the point's middle.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class QuarterCircleGeometry extends PresetGeometry {
    public QuarterCircleGeometry(ShapeProperties parameters) {
        super(parameters);
    }

    @Override
    protected void defineDefaults(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", 50000.0);
    }

    @Override
    public ShapePath createPath() {
        // The cap keeps the point no longer than the frame width, for example 200000 on a 200×100
        // frame. The default 50000 gives a tip length of 50, tipX = 150 and a text right edge of
        // (150 + 200)/2 = 175.
        double maxAdj = scaleBy(100000.0, getFrame().getSize().getWidth(),
                MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
        double adj = clampValue(0.0, getAdjustValues().getValue("adj"), maxAdj);
        double tipLength = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj, 100000.0);
        double tipX = addSubtract(getFrame().getSize().getWidth(), 0.0, tipLength);
        double textRight = addDivide(tipX, getFrame().getSize().getWidth(), 2.0);
        scaleBy(tipX, 1.0, 2.0);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, 0.0);
        path.lineTo(tipX, 0.0);
        path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight() / 2.0);
        path.lineTo(tipX, getFrame().getSize().getHeight());
        path.lineTo(0.0, getFrame().getSize().getHeight());
        path.closePath();
        path.addRect(new RectangleBounds(0.0, 0.0, textRight, getFrame().getSize().getHeight()));
        return path;
    }
}
