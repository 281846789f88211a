/*
 * Builds two subpaths whose shape depends on one adjust value, adj, pinned to 0..33333. The first
 * subpath starts at the top-left corner and the second starts at y = bottom on the left edge. Both
 * then call addRect with the same arguments. getKind, createCopy and deepClone identify and
 * duplicate the preset with its adj value.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CornerPreset extends AbstractPresetGeometry {
    @Override
    public int getKind() {
        return 20;
    }

    @Override
    public PresetShape createCopy() {
        CornerPreset item = new CornerPreset();
        item.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return item;
    }

    @Override
    protected void applyDefaults(AdjustSink adj) {
        adj.addAdjust("adj", 14286.0);
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        double adjust = clampValue(0.0, getAdjustValues().getValue("adj"), 33333.0);
        // Here the adjust value comes first and the height second, the reverse of the argument
        // order the other presets use.
        double distance = scaleBy(adjust, getContext().getSize().getHeight(), 100000.0);
        double top = addSubtract(0.0, distance, 0.0);
        double bottom = addSubtract(getContext().getSize().getHeight(), 0.0, distance);
        // 1.08E07 is the same number as 10800000.0, which is the third addRect argument below (1.0
        // * 21600000.0 / 2.0).
        double midheightStart = scaleBy(1.08E07, -1.0, 1.0);

        ShapeGeometry2 result = new ShapeGeometry2(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        result.newPath();
        result.lineTo(0.0, 0.0);
        // Both addRect calls use identical arguments, so the two subpaths differ only in their
        // starting point.
        result.addRect(distance, getContext().getSize().getWidth() / 2.0, 1.0 * 21600000.0 / 2.0, midheightStart);

        result.newPath();
        result.lineTo(0.0, bottom);
        result.addRect(distance, getContext().getSize().getWidth() / 2.0, 1.0 * 21600000.0 / 2.0, midheightStart);
        return result;
    }

    @Override
    public Object deepClone() {
        return this.createCopy();
    }
}
