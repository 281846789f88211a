/*
 * Preset shape built from six adjustments and the context size as two paths. The first, with style
 * code 0, is a closed rectangle outlining the full width and height. The second, with style code
 * 5, is an open polyline through three points, followed by a rectangle covering the same full
 * area.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class DoubleWaveShape extends PresetGeometry {
    public DoubleWaveShape(ShapeProperties context) {
        super(context);
    }

    @Override
    public ShapePath buildPath() {
        // Odd-numbered adjustments feed y values through the height and even-numbered ones feed x
        // values through the width, each with the divisor 100000; none goes through clampValue
        // first.
        final double y1 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getAdjustment("adj1"), 100000);
        final double x1 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getAdjustment("adj2"), 100000);
        final double y2 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getAdjustment("adj3"), 100000);
        final double x2 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getAdjustment("adj4"), 100000);
        final double y3 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getAdjustment("adj5"), 100000);
        final double x3 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getAdjustment("adj6"), 100000);
        ShapePath path = new ShapePath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0, getContext().getSize().getHeight());
        path.closePath();
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.addRect(new RectangleBounds(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void defineAdjustments(AdjustSink adjusts) {
        // Defaults include negative values for adj2, adj4 and adj6 and 112500 for adj5, which is
        // larger than the 100000 divisor.
        adjusts.addAdjust("adj1", 18750);
        adjusts.addAdjust("adj2", -8333);
        adjusts.addAdjust("adj3", 18750);
        adjusts.addAdjust("adj4", -16667);
        adjusts.addAdjust("adj5", 112500);
        adjusts.addAdjust("adj6", -46667);
    }
}
