/*
 * Builds three paths from arcs whose radii are t1 and half the width, plus a text rectangle
 * spanning the full width between w and w1. The first is a closed outline (mode 0), the second a
 * closed curve made only of two arcs (mode 3), and the third an open mode-5 path that retraces the
 * arcs and the right side.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class SingleAdjustCurveShape extends PresetGeometry {

    public SingleAdjustCurveShape(ShapeProperties ff1) {
        super(ff1);
    }

    @Override
    public ShapePath buildPath() {
        // The clamp's upper bound t is computed per frame from 50000, the height and the shorter
        // side, so the largest accepted "adj" depends on the frame's proportions.
        double t = this.scaleBy(50000.0, this.getFrame().getSize().getHeight(),
                MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()));
        double s = this.clampValue(0.0, this.getAdjustValues().getAdjust("adj"), t);
        // t1 scales the shorter side by s over 200000. It is the first radius of every arcTo call
        // and the starting y of each path.
        double t1 = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()),
                s, 200000.0);
        // w feeds t1 into both of its first two operands and becomes the text rectangle's top.
        double w = this.addSubtract(t1, t1, 0.0);
        double w1 = this.addSubtract(this.getFrame().getSize().getHeight(), 0.0, t1);

        ShapePath m1 = new ShapePath(this.getFrame());

        m1.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        m1.moveTo(0.0, t1);
        m1.arcTo(t1, this.getFrame().getSize().getWidth() / 2.0, 1.08E7, -1.08E7);
        // Between the two arcs, the outline runs down the right edge to w1, which is derived from
        // the height and t1.
        m1.lineTo(this.getFrame().getSize().getWidth(), w1);
        m1.arcTo(t1, this.getFrame().getSize().getWidth() / 2.0, 0.0, 1.08E7);
        m1.closePath();

        m1.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 3, false, false);
        m1.moveTo(0.0, t1);
        // Unlike in the first path, both arcs here sweep 1.08E7, with no straight side between
        // them.
        m1.arcTo(t1, this.getFrame().getSize().getWidth() / 2.0, 1.08E7, 1.08E7);
        m1.arcTo(t1, this.getFrame().getSize().getWidth() / 2.0, 0.0, 1.08E7);
        m1.closePath();

        // This third path has no closePath; it ends with lineTo(0, t1), the first path's starting
        // point.
        m1.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        m1.moveTo(this.getFrame().getSize().getWidth(), t1);
        m1.arcTo(t1, this.getFrame().getSize().getWidth() / 2.0, 0.0, 1.08E7);
        m1.arcTo(t1, this.getFrame().getSize().getWidth() / 2.0, 1.08E7, 1.08E7);
        m1.lineTo(this.getFrame().getSize().getWidth(), w1);
        m1.arcTo(t1, this.getFrame().getSize().getWidth() / 2.0, 0.0, 1.08E7);
        m1.lineTo(0.0, t1);

        m1.addRectangle(new RectangleBounds(0.0, w, this.getFrame().getSize().getWidth(), w1));

        return m1;
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink a1) {
        a1.addAdjust("adj", 25000.0);
    }
}
