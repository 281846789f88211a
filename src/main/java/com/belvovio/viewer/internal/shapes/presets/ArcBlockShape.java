/*
 * Builds a rectangle outline with rounded corners. The "adj" value, clamped to 0..50000 with a
 * default of 16667, sets the corner radius vc from the shorter frame side. buildGeometry traces
 * four quarter arcs joined by straight edges, closes the path and registers an inner text
 * rectangle inset by hc on every side. computeSize repeats the same adj and hc derivation on a
 * requested text size and grows each axis by twice hc, so the inset rectangle can hold that text.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ArcBlockShape extends PresetGeometry {
    public ArcBlockShape(ShapeProperties frame) {
        super(frame);
    }

    @Override
    public ShapePath buildGeometry() {
        double minValue = 0.0D;
        double adjValue = clampValue(0.0D, this.getAdjustValues().getValue("adj"), 50000.0D);
        double maxValue = (double) 100000;
        double vc = scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adjValue, maxValue);
        double x = addSubtract(this.getFrame().getSize().getWidth(), minValue, vc);
        double y = addSubtract(this.getFrame().getSize().getHeight(), minValue, vc);
        double hc = scaleBy(vc, 29289.0D, (double) 100000);
        double x2 = addSubtract(this.getFrame().getSize().getWidth(), minValue, hc);
        double y2 = addSubtract(this.getFrame().getSize().getHeight(), minValue, hc);
        ShapePath path = new ShapePath(this.getFrame());
        path.init(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(minValue, vc);
        // Arc angles count 60000ths of a degree, so the four calls start at 180, 270, 0 and 90
        // degrees and each sweeps a quarter turn, rounding one corner.
        path.arcTo(vc, vc, 10800000.0D, 5400000.0D);
        path.lineTo(x, minValue);
        path.arcTo(vc, vc, 16200000.0D, 5400000.0D);
        path.lineTo(this.getFrame().getSize().getWidth(), y);
        path.arcTo(vc, vc, 0.0D, 5400000.0D);
        path.lineTo(vc, this.getFrame().getSize().getHeight());
        path.arcTo(vc, vc, 5400000.0D, 5400000.0D);
        path.close();
        // The text rectangle runs from hc to width minus hc and height minus hc; computeSize
        // reverses this inset.
        path.addBounds(new RectangleBounds(hc, hc, x2, y2));
        return path;
    }

    @Override
    public Dimensions computeSize(float width, float height) {
        double adjustMaxValue = (double) 50000;
        double adjValue = clampValue(0.0D, this.getAdjustValues().getValue("adj"), adjustMaxValue);
        double newBasic = MathUtils.minFloat(height, width);
        double basicMaxValue = (double) 100000;
        double cy = scaleBy(scaleBy(newBasic, adjValue, basicMaxValue), 29289.0D, basicMaxValue);
        return new Dimensions((double) width + cy * (double) 2, (double) height + cy * (double) 2);
    }

    @Override
    protected void defineAdjustments(AdjustSink initializer) {
        initializer.addAdjust("adj", 16667.0D);
    }
}
