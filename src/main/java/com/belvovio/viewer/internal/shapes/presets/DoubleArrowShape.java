/*
 * Builds a trapezoid whose bottom spans the full frame width and whose top edge is inset by
 * centerX from each side; the inset grows with "adj", which defaults to 25000. The upper clamp for
 * adj is scaleBy(50000, width, shorter side), so the allowed range depends on the frame's
 * proportions. The text bounds are inset horizontally by vc and from the top by hc but reach the
 * bottom edge. computeSize mirrors this by adding twice vc to the width but only hc to the height.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class DoubleArrowShape extends PresetGeometry {
    public DoubleArrowShape(ShapeProperties frame) {
        super(frame);
    }

    @Override
    public ShapePath buildGeometry() {
        double maxValue = (double) 50000;
        double divisor = MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth());
        double myBasicMaxValue = this.scaleBy(maxValue, this.getFrame().getSize().getWidth(), divisor);
        double adjValue = clampValue(0.0D, this.getAdjustValues().getValue("adj"), myBasicMaxValue);
        double minValue = (double) 0;
        double divisor2 = (double) 200000;
        double center = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adjValue, divisor2);
        double divisor3 = (double) 100000;
        double centerX = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adjValue, divisor3);
        double x = this.addSubtract(this.getFrame().getSize().getWidth(), minValue, centerX);
        this.addSubtract(this.getFrame().getSize().getWidth(), minValue, center);
        double divisor4 = (double) 3;
        // vc and hc start from a third of the width and height and are scaled by adj against its
        // upper limit myBasicMaxValue, not against 100000.
        double vc = this.scaleBy(this.getFrame().getSize().getWidth() / divisor4, adjValue, myBasicMaxValue);
        double hc = this.scaleBy(this.getFrame().getSize().getHeight() / divisor4, adjValue, myBasicMaxValue);
        double x2 = this.addSubtract(this.getFrame().getSize().getWidth(), minValue, vc);
        ShapePath path = new ShapePath(this.getFrame());
        path.init(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // Points run bottom-left, inset top-left, inset top-right, bottom-right; close adds the
        // bottom edge.
        path.moveTo(minValue, this.getFrame().getSize().getHeight());
        path.lineTo(centerX, minValue);
        path.lineTo(x, minValue);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.close();
        path.addBounds(new RectangleBounds(vc, hc, x2, this.getFrame().getSize().getHeight()));
        return path;
    }

    @Override
    public Dimensions computeSize(float width, float height) {
        double minMaxVal = MathUtils.minFloat(height, width);
        // Repeats the clamp from buildGeometry with the requested width and height in place of the
        // frame size, so both methods limit adj the same way.
        double maxValue = scaleBy((double) 50000, (double) width, minMaxVal);
        double adjValue = clampValue(0.0D, this.getAdjustValues().getValue("adj"), maxValue);
        double vc = this.scaleBy((double) (width / (float) 3), adjValue, maxValue);
        double hc = this.scaleBy((double) (height / (float) 3), adjValue, maxValue);
        return new Dimensions((double) width + vc * (double) 2, (double) height + hc);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink initializer) {
        initializer.addAdjust("adj", 25000.0D);
    }
}
