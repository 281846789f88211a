/*
 * Preset kind 39 with one adjust value. The clamped "adj" sets a vertical offset from the frame
 * height. getGeometryPaths turns that offset into two sub-paths running between the left and right
 * edges.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class DiagonalFoldShape extends TwoAdjustGeometryBase {
    @Override
    public int getKind() {
        return 39;
    }

    @Override
    public PresetShape createCopy() {
        DiagonalFoldShape copy = new DiagonalFoldShape();
        // The copy carries only "adj", the single value that initAdjustValues registers.
        copy.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
        return copy;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // The clamp keeps "adj" between 28570 and 100000. That clamped value is scaled against the
        // height over 100000, so offset stays within the frame's height.
        double offset = this.scaleBy(this.clampValue((double)28570.0F, this.getAdjustValues().getValue("adj"), (double)100000.0F), this.getFrame().getSize().getHeight(), (double)100000.0F);
        double y1 = this.addSubtract((double)0.0F, offset, (double)0.0F);
        // y2 is built from the height left below offset, scaled by 1 over 4.
        double y2 = this.addSubtract((double)0.0F, this.scaleBy(this.addSubtract(this.getFrame().getSize().getHeight(), (double)0.0F, offset), (double)1.0F, (double)4.0F), (double)0.0F);
        ShapeGeometry2 geometry = new ShapeGeometry2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        geometry.newPath();
        geometry.lineTo((double)0.0F, y2);
        geometry.moveTo(this.getFrame().getSize().getWidth(), (double)0.0F);
        geometry.newPath();
        geometry.lineTo((double)0.0F, this.getFrame().getSize().getHeight());
        geometry.moveTo(this.getFrame().getSize().getWidth(), y1);
        return geometry;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", (double)44444.0F);
    }

    @Override
    public Object cloneAsObject() {
        return this.createCopy();
    }
}
