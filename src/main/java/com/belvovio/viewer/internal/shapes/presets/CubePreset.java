/*
 * Draws a closed outline whose coordinates lie in the fixed 6 by 6 space given to startPath, so
 * the outline does not depend on the frame size. The text box is in frame units: its left edge is
 * width / 6 and its right edge comes from scaleBy(width, 5, 6).
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CubePreset  extends PresetGeometry  {
    public CubePreset(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
    }

    @Override
    public ShapePath buildGeometry() {

        double textRight = this.scaleBy(this.getFrame().getSize().getWidth(), 5.0, 6.0);
        ShapePath shapePath = new ShapePath(this.getFrame());
        // Every moveTo, lineTo and arcTo value below is in this 6 by 6 space, not in frame units.
        shapePath.startPath(6.0, 6.0, 0, false, true);
        shapePath.moveTo(0.0, 3.0);
        shapePath.lineTo(1.0, 0.0);
        shapePath.lineTo(5.0, 0.0);
        shapePath.arcTo(3.0, 1.0, 1.62E7, 1.08E7);
        shapePath.lineTo(1.0, 6.0);
        shapePath.close();
        shapePath.setTextBounds(new RectangleBounds(this.getFrame().getSize().getWidth() / 6.0, 0.0, textRight, this.getFrame().getSize().getHeight()));
        return shapePath;
    }
}
