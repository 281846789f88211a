/*
 * Builds two paths and a text rectangle equal to the frame. The first is a closed path around the
 * whole frame. The second holds one open segment whose ends are placed by four adjust values.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class Element3 extends PresetGeometry {

    public Element3(ShapeProperties ff1) {
        super(ff1);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink a1) {
        // buildPath clamps none of these defaults, so the negative defaults for adj2 and adj4
        // reach scaleBy unchanged.
        a1.addAdjust("adj1", 18750.0);
        a1.addAdjust("adj2", -8333.0);
        a1.addAdjust("adj3", 112500.0);
        a1.addAdjust("adj4", -38333.0);
    }

    @Override
    public ShapePath buildPath() {
        // Odd-numbered adjusts pair with the height to give the y values t and t2, and
        // even-numbered ones pair with the width to give the x values t1 and t3.
        double t = this.scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getAdjust("adj1"), 100000.0);
        double t1 = this.scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getAdjust("adj2"), 100000.0);
        double t2 = this.scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getAdjust("adj3"), 100000.0);
        double t3 = this.scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getAdjust("adj4"), 100000.0);

        ShapePath m1 = new ShapePath(this.getFrame());
        m1.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        m1.moveTo(0.0, 0.0);
        m1.lineTo(this.getFrame().getSize().getWidth(), 0.0);
        m1.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        m1.lineTo(0.0, this.getFrame().getSize().getHeight());
        m1.closePath();
        // The second path opens with 5 instead of 0 and has no closePath, so it stays a single
        // segment from (t1, t) to (t3, t2).
        m1.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        m1.moveTo(t1, t);
        m1.lineTo(t3, t2);
        m1.addRectangle(new RectangleBounds(0.0, 0.0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));

        return m1;
    }
}
