/*
 * Builds a preset outline from six adjust values: initAdjustValues registers their defaults, and
 * buildGeometry turns each one into a guide coordinate against the frame size and draws three
 * paths. The first path closes the whole frame. The second is a vertical line at guide a2 spanning
 * the full height. The third is an open two-segment polyline through three guide points.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class AdjustableFrameGeometry extends PresetGeometry {
    public AdjustableFrameGeometry(ShapeProperties frame) {
        super(frame);
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink sink) {
        sink.addAdjust("adj1", 18750);
        sink.addAdjust("adj2", -8333);
        sink.addAdjust("adj3", 18750);
        sink.addAdjust("adj4", -16667);
        sink.addAdjust("adj5", 112500);
        sink.addAdjust("adj6", -46667);
    }

    @Override
    public ShapePath buildGeometry() {
        // guides of adjustments
        double a1 = scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getAdjust("adj1"), 100000);
        double a2 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getAdjust("adj2"), 100000);
        double a3 = scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getAdjust("adj3"), 100000);
        double a4 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getAdjust("adj4"), 100000);
        double a5 = scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().getAdjust("adj5"), 100000);
        double a6 = scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().getAdjust("adj6"), 100000);

        ShapePath result = new ShapePath(this.getFrame());

        // 0
        result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        result.moveTo(0, 0);
        result.lineTo(this.getFrame().getSize().getWidth(), 0);
        result.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        result.lineTo(0, this.getFrame().getSize().getHeight());
        result.closePath();

        // 1
        result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        result.moveTo(a2, 0);
        result.lineTo(a2, this.getFrame().getSize().getHeight());

        // 2
        result.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        result.moveTo(a2, a1);
        result.lineTo(a4, a3);
        result.lineTo(a6, a5);

        // Records the full frame as the shape's rectangle once all paths are drawn.
        result.addRect(new RectangleBounds(0, 0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));

        return result;
    }
}
