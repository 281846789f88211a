/*
 * Builds a closed five-point outline for the frame: a rectangle whose top-right corner is replaced
 * by a diagonal from (x1, 0) down to (width, a). a is derived from the shorter frame side and the
 * adj value, which is clamped between 0 and 50000.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Preset geometry whose top-right corner is cut off by the "adj" adjust value.
 */
public class OneAdjustShapeGeometry extends PresetGeometry {

    public OneAdjustShapeGeometry(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildGeometry() {
        double adj = clampValue(0, this.getAdjustValues().getAdjustValue("adj"), 50000);
        // a follows the shorter of height and width, so one adj value gives the same vertical cut
        // depth a on a 200×100 frame as on a 100×200 frame.
        double a = scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj, 100000);
        double x1 = addSubtract(this.getFrame().getSize().getWidth(), 0, a);
        double halfA = scaleBy(a, 1d, 2);
        double w3_4 = addDivide(x1, this.getFrame().getSize().getWidth(), 2);

        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // The points run top-left, cut start, cut end, bottom-right, bottom-left, and close() adds
        // the final edge back up the left side.
        path.moveTo(0, 0);
        path.lineTo(x1, 0);
        path.lineTo(this.getFrame().getSize().getWidth(), a);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(0, this.getFrame().getSize().getHeight());
        path.close();
        // The text area starts halfA down from the top and ends on the right at w3_4, which is
        // derived from x1 and the width.
        path.setTextRect(new RectangleBounds(0, halfA, w3_4, this.getFrame().getSize().getHeight()));
        return path;
    }

    @Override
    protected void defineAdjustments(AdjustValueSet.AdjustSink sink) {

        // The default adj of 16667 lies inside the 0 to 50000 clamp used in buildGeometry.
        sink.addAdjust("adj", 16667);
    }
}
