/*
 * Builds a rounded outline in its own 6 by 6 coordinate space, which is passed to startPath in
 * place of the box size. The text rectangle uses real box coordinates and spans the middle four
 * sixths of the width.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class NoAdjustShapeB extends PresetGeometry {
    public NoAdjustShapeB(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        double textRight = this.scaleBy(this.getContext().getSize().getWidth(), 5.0D, 6.0D);
        ShapePath path = new ShapePath(this.getContext());
        path.startPath(6.0D, 6.0D, 0, false, true);
        path.moveTo(1.0D, 0.0D);
        path.lineTo(6.0D, 0.0D);
        path.arcTo(3.0D, 1.0D, 1.62E7D, -1.08E7D);
        path.lineTo(1.0D, 6.0D);
        path.arcTo(3.0D, 1.0D, 5400000.0D, 1.08E7D);
        path.close();
        // For a width of 120, the text rectangle runs from x = 20 to x = 100 at full height.
        path.addRect(new RectangleBounds(this.getContext().getSize().getWidth() / 6.0D, 0.0D, textRight, this.getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
    }
}
