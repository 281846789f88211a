/*
 * Defines preset kind 37 as two open straight lines across the frame, placed by one adjust value
 * named "adj". getGeometryPaths clamps that value to 0..71431, scales it against the frame height
 * into x1, and derives x2 from the height and x1. Both lines are returned in one ShapeGeometry.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CornerCutGeometry extends AbstractPresetGeometry {
    public CornerCutGeometry() {
    }

    @Override
    public int getKind() {
        return 37;
    }

    @Override
    public PresetShape createCopy() {
        CornerCutGeometry geometry = new CornerCutGeometry();
        geometry.getAdjustValues().setAdjust("adj", this.getAdjustValues().getAdjust("adj"));
        return geometry;
    }

    @Override
    public ShapeGeometry getGeometryPaths() {
        double a = clampValue(0, this.getAdjustValues().getAdjust("adj"), 71431);

        double x1 = this.scaleBy(a, getFrame().getSize().getHeight(), 100000);

        // offset adj
        x1 = addSubtract(0, x1, 0);

        double x2 = addSubtract(getFrame().getSize().getHeight(), 0, x1);

        ShapeGeometry path = new ShapeGeometry(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

        //		0
        path.newPath();
        // The first line runs from x1 on the left edge to the top-right corner.
        path.moveTo(0, x1);
        path.lineTo(getFrame().getSize().getWidth(), 0);

        //		1
        path.newPath();
        // The second line starts at the bottom-left corner and ends on the right edge at x2.
        path.moveTo(0, getFrame().getSize().getHeight());
        path.lineTo(getFrame().getSize().getWidth(), x2);

        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink sink) {
        sink.addAdjust("adj", 55555);
    }

    @Override
    public Object deepClone() {
        return createCopy();
    }
}
