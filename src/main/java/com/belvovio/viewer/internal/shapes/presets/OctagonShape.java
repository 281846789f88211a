/*
 * Builds a closed eight-sided polygon that touches all four frame edges, with its corner cuts
 * placed at fixed fractions of the width and height; it has no adjust values.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class OctagonShape extends PresetGeometry {
    public OctagonShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildGeometry() {
        // Each pair of fractions sums to 21600 (2894 + 18706, 7906 + 13694), so the cuts mirror
        // about the frame's centre lines. For a width of 216, reading scaleBy as a*b/c, x1 = 28.94
        // and x4 = 187.06.
        final double x1ForOctagon1 = this.scaleBy(this.getFrame().getSize().getWidth(), 2894, 21600);
        final double x2ForOctagon1 = this.scaleBy(this.getFrame().getSize().getWidth(), 7906, 21600);
        final double x3ForOctagon1 = this.scaleBy(this.getFrame().getSize().getWidth(), 13694, 21600);
        final double x4ForOctagon1 = this.scaleBy(this.getFrame().getSize().getWidth(), 18706, 21600);
        final double y1ForOctagon1 = this.scaleBy(this.getFrame().getSize().getHeight(), 2894, 21600);
        final double y2ForOctagon1 = this.scaleBy(this.getFrame().getSize().getHeight(), 7906, 21600);
        final double y3ForOctagon1 = this.scaleBy(this.getFrame().getSize().getHeight(), 13694, 21600);
        final double y4ForOctagon1 = this.scaleBy(this.getFrame().getSize().getHeight(), 18706, 21600);
        final ShapePath outPath = new ShapePath(this.getFrame());
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            0,
            false,
            true);
        // The outline starts on the left edge and goes clockwise with y pointing down, placing two
        // vertices on each side of the frame.
        outPath.moveTo(0, y2ForOctagon1);
        outPath.lineTo(x1ForOctagon1, y1ForOctagon1);
        outPath.lineTo(x2ForOctagon1, 0);
        outPath.lineTo(x3ForOctagon1, 0);
        outPath.lineTo(x4ForOctagon1, y1ForOctagon1);
        outPath.lineTo(this.getFrame().getSize().getWidth(), y2ForOctagon1);
        outPath.lineTo(this.getFrame().getSize().getWidth(), y3ForOctagon1);
        outPath.lineTo(x4ForOctagon1, y4ForOctagon1);
        outPath.lineTo(x3ForOctagon1, this.getFrame().getSize().getHeight());
        outPath.lineTo(x2ForOctagon1, this.getFrame().getSize().getHeight());
        outPath.lineTo(x1ForOctagon1, y4ForOctagon1);
        outPath.lineTo(0, y3ForOctagon1);
        outPath.close();
        // The bounds are the inner rectangle between the x1/y1 and x4/y4 vertices, not the full
        // frame.
        outPath.setBounds(new RectangleBounds(x1ForOctagon1, y1ForOctagon1, x4ForOctagon1, y4ForOctagon1));
        return outPath;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink avList) {
    }
}
