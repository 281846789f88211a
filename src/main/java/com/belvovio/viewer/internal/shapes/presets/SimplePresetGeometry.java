/*
 * Draws a parallelogram in a 5 by 5 path space: from (0, 5) up to (1, 0), across to (5, 0), down
 * to (4, 5), and closed. This shape registers no adjust values.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class SimplePresetGeometry extends PresetGeometry {
    public SimplePresetGeometry(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        scaleBy(getShapeDefinition().getSize().getWidth(), 2.0, 5.0);
        scaleBy(getShapeDefinition().getSize().getWidth(), 3.0, 5.0);
        double stage3X = scaleBy(getShapeDefinition().getSize().getWidth(), 4.0, 5.0);
        scaleBy(getShapeDefinition().getSize().getWidth(), 9.0, 10.0);
        ShapePath geometryPath = new ShapePath(getShapeDefinition());
        geometryPath.configure(5.0, 5.0, 0, false, true);
        geometryPath.moveTo(0.0, 5.0);
        geometryPath.lineTo(1.0, 0.0);
        geometryPath.lineTo(5.0, 0.0);
        geometryPath.lineTo(4.0, 5.0);
        geometryPath.close();
        // The text rectangle runs from one fifth of the width to stage3X, which comes from scaleBy
        // with 4 and 5, and covers the full height.
        geometryPath.setRect(new RectangleBounds(getShapeDefinition().getSize().getWidth() / 5.0, 0.0, stage3X, getShapeDefinition().getSize().getHeight()));
        return geometryPath;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
    }
}
