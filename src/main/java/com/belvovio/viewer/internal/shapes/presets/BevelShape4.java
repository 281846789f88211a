/*
 * Draws a rectangle plus lines placed by raw adjust values: the frame outline as one closed path,
 * then a vertical line at x1 and a three-segment open polyline through four points, each in its
 * own path. The eight adjust values are used unclamped, as fractions of 100000 of the width or
 * height, so points may lie outside the frame. With the values from applyDefaults the polyline
 * lies left of the frame and runs below its bottom edge.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class BevelShape4 extends PresetGeometry {

    public BevelShape4(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // Odd-numbered adjust values scale the height and even-numbered ones the width; on a 1200
        // by 1200 frame the defaults give about (-100, 225), (-200, 225), (-200, 1200) and (-100,
        // 1355.6).
        double y1 = this.scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj1"), 100000.0d);
        double x1 = this.scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj2"), 100000.0d);
        double y2 = this.scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj3"), 100000.0d);
        double x2 = this.scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj4"), 100000.0d);
        double y3 = this.scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj5"), 100000.0d);
        double x3 = this.scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj6"), 100000.0d);
        double y4 = this.scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getValue("adj7"), 100000.0d);
        double x4 = this.scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getValue("adj8"), 100000.0d);

        ShapePath path = new ShapePath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0d, 0.0d);
        path.lineTo(this.getFrame().getSize().getWidth(), 0.0d);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(0.0d, this.getFrame().getSize().getHeight());
        path.closePath();
        // The second and third paths are opened with the same code 5 and neither is closed; the
        // first of them runs the full height at x1.
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(x1, 0.0d);
        path.lineTo(x1, this.getFrame().getSize().getHeight());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        // The text box is the whole frame, wherever the lines fall.
        path.setTextBounds(new RectangleBounds(0, 0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));
        return path;
    }

    @Override
    protected void applyDefaults(ShapeGeometry.AdjustSink adjustValues) {
        adjustValues.addAdjust("adj1", 18750.0d);
        adjustValues.addAdjust("adj2", -8333.0d);
        adjustValues.addAdjust("adj3", 18750.0d);
        adjustValues.addAdjust("adj4", -16667.0d);
        adjustValues.addAdjust("adj5", 100000.0d);
        adjustValues.addAdjust("adj6", -16667.0d);
        adjustValues.addAdjust("adj7", 112963.0d);
        adjustValues.addAdjust("adj8", -8333.0d);
    }
}
