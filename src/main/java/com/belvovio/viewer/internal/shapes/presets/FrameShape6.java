/*
 * Builds an open stepped polyline inside the frame: from the top-left corner right to x2, down to
 * y2, right to the frame's right edge and down to the bottom-right corner. x2 and y2 come from
 * adj1 and adj2 against width and height, and both adjust values default to 50000.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class FrameShape6 extends PresetGeometry {
    public FrameShape6(ShapeProperties frame) {
        super(frame);
    }

    @Override
    public ShapePath buildPath() {
        double dx1 = this.scaleBy(this.getFrame().getSize().getWidth(), this.getAdjustValues().get("adj1"), 100000);
        double x2 = dx1;
        double l12 = this.addDivide(x2, this.getFrame().getSize().getWidth(), 2);
        double dy1 = this.scaleBy(this.getFrame().getSize().getHeight(), this.getAdjustValues().get("adj2"), 100000);
        double y2 = dy1;
        double t12 = this.addDivide(0, y2, 2);

        ShapePath path = new ShapePath(this.getFrame());
        path.startSubpath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(0, 0);
        path.lineTo(x2, 0);
        path.lineTo(x2, y2);
        path.lineTo(this.getFrame().getSize().getWidth(), y2);
        // No closePath follows, so the four segments stay an open outline.
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        // Text may use the whole frame, wherever the step falls.
        path.setTextBounds(new RectangleBounds(0, 0, this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight()));

        return path;
    }

    @Override
    protected void defineAdjustments(Adjustments.AdjustSink sink) {
        sink.addAdjust("adj1", 50000);
        sink.addAdjust("adj2", 50000);
    }
}
