/*
 * Draws the same rounded rectangle as ArcBlockShape, with the same adj clamp, corner radius vc and
 * hc text inset, but as two paths. The first is a closed outline initialised with both flags
 * false. The second is initialised with mode 5 and strokes only the left and right sides together
 * with their corners. There is no computeSize override here.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CurvedArrowShape extends PresetGeometry {
    public CurvedArrowShape(ShapeProperties frame) {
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
        path.init(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        path.moveTo(minValue, vc);
        path.arcTo(vc, vc, 10800000.0D, 5400000.0D);
        path.lineTo(x, minValue);
        path.arcTo(vc, vc, 16200000.0D, 5400000.0D);
        path.lineTo(this.getFrame().getSize().getWidth(), y);
        path.arcTo(vc, vc, 0.0D, 5400000.0D);
        path.lineTo(vc, this.getFrame().getSize().getHeight());
        path.arcTo(vc, vc, 5400000.0D, 5400000.0D);
        path.close();
        // The second init starts a separate path on the same frame; unlike the outline, its last
        // flag is true.
        path.init(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(vc, this.getFrame().getSize().getHeight());
        path.arcTo(vc, vc, 5400000.0D, 5400000.0D);
        path.lineTo(minValue, vc);
        path.arcTo(vc, vc, 10800000.0D, 5400000.0D);
        // The pen moves here without drawing after the top-left arc, so the top edge is skipped.
        // The path also ends after the bottom-right arc without closing, so the bottom edge is
        // never stroked either.
        path.moveTo(x, minValue);
        path.arcTo(vc, vc, 16200000.0D, 5400000.0D);
        path.lineTo(this.getFrame().getSize().getWidth(), y);
        path.arcTo(vc, vc, 0.0D, 5400000.0D);
        path.addBounds(new RectangleBounds(hc, hc, x2, y2));
        return path;
    }

    @Override
    protected void defineAdjustments(AdjustSink initializer) {
        initializer.addAdjust("adj", 16667.0D);
    }
}
