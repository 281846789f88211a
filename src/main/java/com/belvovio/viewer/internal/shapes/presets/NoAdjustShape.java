/*
 * Builds a single closed outline from two cubic curves that leave the point (width/2, height/4)
 * and meet at the bottom centre (width/2, height). Both curves use control points mirrored about
 * the vertical centre line. There are no adjust values, so the outline depends only on the frame
 * size. A fixed inner rectangle is registered as bounds.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class NoAdjustShape extends PresetGeometry {
    public NoAdjustShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // outerDx and innerDx scale the width by 49/48 and 10/48. The x1..x4 values place them on
        // each side of the centre: x1 and x4 use the outer distance, x2 and x3 the inner one.
        double outerDx = this.scaleBy(this.getFrame().getSize().getWidth(), (double)49.0F, (double)48.0F);
        double innerDx = this.scaleBy(this.getFrame().getSize().getWidth(), (double)10.0F, (double)48.0F);
        double x1 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, (double)0.0F, outerDx);
        double x2 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, (double)0.0F, innerDx);
        double x3 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, innerDx, (double)0.0F);
        double x4 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, outerDx, (double)0.0F);
        // controlY takes height/3 in the subtract position from 0. With a height of 120 that is
        // 40, so the upper control points sit on the opposite side of the top edge from the start
        // point at y 30.
        double controlY = this.addSubtract((double)0.0F, (double)0.0F, this.getFrame().getSize().getHeight() / (double)3.0F);
        double boundsLeft = this.scaleBy(this.getFrame().getSize().getWidth(), (double)1.0F, (double)6.0F);
        double boundsRight = this.scaleBy(this.getFrame().getSize().getWidth(), (double)5.0F, (double)6.0F);
        double boundsBottom = this.scaleBy(this.getFrame().getSize().getHeight(), (double)2.0F, (double)3.0F);
        ShapePath path = new ShapePath(this.getFrame());
        path.begin(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(this.getFrame().getSize().getWidth() / (double)2.0F, this.getFrame().getSize().getHeight() / (double)4.0F);
        // The right curve runs down through (x3, controlY) and (x4, height/4). The left curve
        // comes back up through (x1, height/4) and (x2, controlY), which mirrors it.
        path.cubicTo(new Point2D2(x3, controlY), new Point2D2(x4, this.getFrame().getSize().getHeight() / (double)4.0F), new Point2D2(this.getFrame().getSize().getWidth() / (double)2.0F, this.getFrame().getSize().getHeight()));
        path.cubicTo(new Point2D2(x1, this.getFrame().getSize().getHeight() / (double)4.0F), new Point2D2(x2, controlY), new Point2D2(this.getFrame().getSize().getWidth() / (double)2.0F, this.getFrame().getSize().getHeight() / (double)4.0F));
        path.close();
        // Bounds run from width/6 to 5·width/6 across and from height/4 to 2·height/3 down.
        path.addBounds(new RectangleBounds(boundsLeft, this.getFrame().getSize().getHeight() / (double)4.0F, boundsRight, boundsBottom));
        return path;
    }

    /**
     * Empty on purpose: buildPath reads no adjust values.
     */
    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
    }
}
