/*
 * Preset of kind 38 with one adjust, whose geometry is two separate straight segments across the
 * frame rather than a closed outline. createCopy and duplicate give a new instance carrying the
 * same adj value.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class PentagonGeometry extends TwoAdjustGeometryBase {
    @Override
    public int getKind() {
        return 38;
    }

    @Override
    public PresetShape createCopy() {
        PentagonGeometry geom = new PentagonGeometry();
        geom.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
        return geom;
    }

    @Override
    protected void defineDefaults(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", 44445.0);
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // adj is held to 28569–100000 and taken as a share of the height. With h = 90 and adj =
        // 44445, hy ≈ 40, so the segments run from (0, 0) to (w, 50) and from (0, 40) to (w, 90).
        double hy = scaleBy(this.clampValue(28569.0, this.getAdjustValues().getValue("adj"), 100000.0),
                this.getFrame().getSize().getHeight(), 100000.0);
        double ty = addSubtract(0.0, hy, 0.0);
        double by = addSubtract(this.getFrame().getSize().getHeight(), 0.0, hy);
        ShapeGeometry2 path = new ShapeGeometry2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.newPath();
        path.moveTo(0.0, 0.0);
        path.lineTo(this.getFrame().getSize().getWidth(), by);
        path.newPath();
        path.moveTo(0.0, ty);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        return path;
    }


    @Override
    public Object duplicate() {
        return createCopy();
    }
}
