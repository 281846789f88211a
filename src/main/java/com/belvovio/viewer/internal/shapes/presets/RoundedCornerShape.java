/*
 * Builds a closed outline plus an inset text rectangle. An arc at the top-left corner is sized by
 * adj1, and a straight diagonal cut at the top-right is sized by adj2, both measured against the
 * frame's shorter side.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class RoundedCornerShape extends PresetGeometry {

    public RoundedCornerShape(ShapeProperties ff1) {
        super(ff1);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink a1) {
        a1.addAdjust("adj1", 16667.0);
        a1.addAdjust("adj2", 16667.0);
    }

    @Override
    public ShapePath buildPath() {
        // Both adjusts pass through clampValue with bounds 0 and 50000. Both then scale the
        // smaller of height and width, so the size of each corner does not depend on which side is
        // longer.
        double s = this.clampValue(0.0, this.getAdjustValues().getAdjust("adj1"), 50000.0);
        double s1 = this.clampValue(0.0, this.getAdjustValues().getAdjust("adj2"), 50000.0);
        double t = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), s,
                100000.0);
        double t1 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), s1,
                100000.0);
        // w is where the top edge stops before the cut down to (width, t1).
        double w = this.addSubtract(this.getFrame().getSize().getWidth(), 0.0, t1);
        // t2 comes from the arc size t and sets the text rectangle's top-left inset. x, from
        // addDivide on w and the width, gives the rectangle's right edge.
        double t2 = this.scaleBy(t, 29289.0, 100000.0);
        double x = this.addDivide(w, this.getFrame().getSize().getWidth(), 2d);

        ShapePath m1 = new ShapePath(this.getFrame());
        m1.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        m1.moveTo(t, 0.0);
        m1.lineTo(w, 0.0);
        m1.lineTo(this.getFrame().getSize().getWidth(), t1);
        m1.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        m1.lineTo(0.0, this.getFrame().getSize().getHeight());
        m1.lineTo(0.0, t);
        // The arc uses t on both axes, and closePath then joins its end back to the start point
        // (t, 0).
        m1.arcTo(t, t, 1.08E7, 5.4E6);
        m1.closePath();
        m1.addRectangle(new RectangleBounds(t2, t2, x, this.getFrame().getSize().getHeight()));

        return m1;
    }
}
