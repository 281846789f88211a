/*
 * Builds two wavy subpaths, each made of two joined cubic curves: one at height t near the top and
 * one at w2 near the bottom. adj1 sets t and the wave amplitude, and adj2 shifts the wave ends
 * sideways through y and y1. createCopy copies both adjusts into a fresh instance, and deepClone
 * returns that copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class SysColor extends AbstractPresetGeometry {
    @Override
    public int getKind() {
        return 23;
    }

    @Override
    public PresetShape createCopy() {
        SysColor u = new SysColor();
        u.getAdjustValues().setAdjust("adj1", this.getAdjustValues().getAdjust("adj1"));
        u.getAdjustValues().setAdjust("adj2", this.getAdjustValues().getAdjust("adj2"));
        return u;
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink a1) {
        a1.addAdjust("adj1", 6250.0);
        a1.addAdjust("adj2", 0.0);
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // adj1 is clamped with bounds 0 and 12500 and adj2 with -10000 and 10000, so adj2 is the
        // only adjust that may be negative.
        double s = this.clampValue(0.0, this.getAdjustValues().getAdjust("adj1"), 12500.0);
        double s1 = this.clampValue(-10000.0, this.getAdjustValues().getAdjust("adj2"), 10000.0);
        double t = this.scaleBy(this.getFrame().getSize().getHeight(), s, 100000.0);
        // t1 scales t by 10 over 3 and sets the amplitude. w and w1 place t1 in opposite operand
        // positions around t, as w3 and w4 do around w2, and the control points alternate between
        // the two.
        double t1 = this.scaleBy(t, 10.0, 3.0);
        double w = this.addSubtract(t, 0.0, t1);
        double w1 = this.addSubtract(t, t1, 0.0);
        double w2 = this.addSubtract(this.getFrame().getSize().getHeight(), 0.0, t);
        double w3 = this.addSubtract(w2, 0.0, t1);
        double w4 = this.addSubtract(w2, t1, 0.0);
        // t2 and t3 scale the same width by s1, t2 with a divisor of 100000 and t3 with 50000.
        double t2 = this.scaleBy(this.getFrame().getSize().getWidth(), s1, 100000.0);
        double t3 = this.scaleBy(this.getFrame().getSize().getWidth(), s1, 50000.0);
        double jd = MathUtils.absDouble(t2);
        // y and y1 get the same operands with the last two swapped. The top wave starts at w5,
        // built from y, and ends at w6, built from y1; the bottom wave starts at w10, built from
        // y1, and ends at w11, built from y.
        double y = this.selectByPositive(t3, 0.0, t3);
        double w5 = this.addSubtract(0.0, 0.0, y);
        double y1 = this.selectByPositive(t3, t3, 0.0);
        double w6 = this.addSubtract(this.getFrame().getSize().getWidth(), 0.0, y1);
        // addDivide with divisors 6, 3 and 2 places the control x values and the joint x2 between
        // w5 and w6. x3 and the later block repeat this for the second curve and for the bottom
        // wave.
        double x = this.addDivide(y, w6, 6d);
        double w7 = this.addSubtract(w5, x, 0.0);
        double x1 = this.addDivide(y, w6, 3d);
        double w8 = this.addSubtract(w5, x1, 0.0);
        double x2 = this.addDivide(w5, w6, 2d);
        double w9 = this.addSubtract(x2, x, 0.0);
        double x3 = this.addDivide(w9, w6, 2d);
        double w10 = this.addSubtract(0.0, y1, 0.0);
        double w11 = this.addSubtract(this.getFrame().getSize().getWidth(), y, 0.0);
        double w12 = this.addSubtract(w10, x, 0.0);
        double w13 = this.addSubtract(w10, x1, 0.0);
        double x4 = this.addDivide(w10, w11, 2d);
        double w14 = this.addSubtract(x4, x, 0.0);
        double x5 = this.addDivide(w14, w11, 2d);
        this.addSubtract(this.getFrame().getSize().getWidth(), 0.0, jd);
        this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, t2, 0.0);

        ShapeGeometry2 z = new ShapeGeometry2(this.getFrame().getSize().getWidth(),
                this.getFrame().getSize().getHeight(), 0, false, true);
        z.newPath();
        // The top wave runs from (w5, t) to the joint (x2, t) and on to (w6, t), with each curve's
        // first control at y w and its second at w1.
        z.lineTo(w5, t);
        z.cubicTo(new Point2D2(w7, w), new Point2D2(w8, w1), new Point2D2(x2, t));
        z.cubicTo(new Point2D2(w9, w), new Point2D2(x3, w1), new Point2D2(w6, t));
        z.newPath();
        // The bottom wave repeats this at w2, with controls at w3 and w4, running from w10 through
        // x4 to w11.
        z.lineTo(w10, w2);
        z.cubicTo(new Point2D2(w12, w3), new Point2D2(w13, w4), new Point2D2(x4, w2));
        z.cubicTo(new Point2D2(w14, w3), new Point2D2(x5, w4), new Point2D2(w11, w2));

        return z;
    }

    @Override
    public Object deepClone() {
        return this.createCopy();
    }
}
