/*
 * Draws two open chevrons across the frame's width. One peaks at the top centre with its ends at
 * height adj. The other has its ends on the bottom edge and peaks at topY2 above the bottom
 * centre. adj is the single adjust value scaled against frame height.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class PentagonShape extends TwoAdjustGeometryBase {
    @Override
    public int getKind() {
        return 5;
    }

    @Override
    public PresetShape createCopy() {
        PentagonShape result = new PentagonShape();
        // Only the adj value is carried over to the new instance.
        result.getAdjustValues().set("adj", this.getAdjustValues().get("adj"));
        return result;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // The stored value is clamped to 0..50000 before scaling, so the default 25000 passes
        // unchanged while 80000 is treated as 50000.
        double adj = this.scaleBy(this.clampValue(0, this.getAdjustValues().get("adj"), 50000), this.getFrame().getSize().getHeight(), 100000);
        double topY2 = this.addSubtract(0, this.getFrame().getSize().getHeight(), adj);

        ShapeGeometry2 result = new ShapeGeometry2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);

        result.beginPath();
        result.moveTo(0, adj);
        result.lineTo(this.getFrame().getSize().getWidth() / 2.0, 0);
        result.lineTo(this.getFrame().getSize().getWidth(), adj);

        result.beginPath();
        result.moveTo(0, this.getFrame().getSize().getHeight());
        result.lineTo(this.getFrame().getSize().getWidth() / 2.0, topY2);
        result.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());

        return result;
    }

    @Override
    protected void defineAdjustments(Adjustments.AdjustSink sink) {
        sink.addAdjust("adj", 25000);
    }

    @Override
    public Object cloneObject() {
        return createCopy();
    }
}
