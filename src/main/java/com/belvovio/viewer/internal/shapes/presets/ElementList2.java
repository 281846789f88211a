/*
 * Builds four subpaths across the frame: a top edge, two quadratic curves starting at 45 and 55
 * percent of the height, and a bottom edge. The single adjust "adj" sets how far the curves bulge.
 * createCopy makes a fresh instance and copies "adj" into it, and deepClone returns that copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class ElementList2 extends LayoutSplitter {

    @Override
    public int getKind() {
        return 31;
    }

    @Override
    public PresetShape createCopy() {
        ElementList2 p = new ElementList2();
        // Only "adj" is copied because defineAdjustments declares no other adjust.
        p.getAdjustValues().setAdjust("adj", this.getAdjustValues().getAdjust("adj"));
        return p;
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink a1) {
        a1.addAdjust("adj", 35000.0);
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // "adj" passes through clampValue with bounds 5000 and 95000 before scaling. Unlike the
        // next three lines, scaleBy's first operand here is the clamped value, not the height.
        double t = this.scaleBy(this.clampValue(5000.0, this.getAdjustValues().getAdjust("adj"), 95000.0), this.getFrame().getSize().getHeight(), 100000.0);
        double t1 = this.scaleBy(this.getFrame().getSize().getHeight(), 5.0, 100.0);
        double t2 = this.scaleBy(this.getFrame().getSize().getHeight(), 45.0, 100.0);
        double t3 = this.scaleBy(this.getFrame().getSize().getHeight(), 55.0, 100.0);
        // w and w1 put t1 in opposite operand positions. w2 and w3 then repeat w or w1 as both of
        // their first operands, with t2 or t3 third, giving the control-point y values for the two
        // curves.
        double w = this.addSubtract(t, 0.0, t1);
        double w1 = this.addSubtract(t, t1, 0.0);
        double w2 = this.addSubtract(w, w, t2);
        double w3 = this.addSubtract(w1, w1, t3);

        ShapeGeometry2 z = new ShapeGeometry2(this.getFrame().getSize().getWidth(),
                this.getFrame().getSize().getHeight(), 0, false, true);
        z.newPath();
        z.lineTo(0.0, 0.0);
        z.moveTo(this.getFrame().getSize().getWidth(), 0.0);
        z.newPath();
        z.lineTo(0.0, t2);
        // Each curve has its control point at half the width and ends at the right edge at the
        // same height it started from on the left.
        z.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0, w2),
                new Point2D2(this.getFrame().getSize().getWidth(), t2));
        z.newPath();
        z.lineTo(0.0, t3);
        z.quadTo(new Point2D2(this.getFrame().getSize().getWidth() / 2.0, w3),
                new Point2D2(this.getFrame().getSize().getWidth(), t3));
        z.newPath();
        z.lineTo(0.0, this.getFrame().getSize().getHeight());
        z.moveTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());

        return z;
    }

    @Override
    public Object deepClone() {
        return this.createCopy();
    }
}
