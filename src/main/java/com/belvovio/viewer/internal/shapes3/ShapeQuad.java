/*
 * Holds the four corners of one series bar and draws two fills from them. copyCorners stores the
 * corner values in this node's points. prepareRender shifts those points by the node's absolute
 * position and writes the results back. It then draws one fill along the left edge and one along
 * the right edge.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

class ShapeQuad extends LayoutNode2 {
    private final ChartSeries shape;
    private FloatPoint topLeft = new FloatPoint();
    private FloatPoint topRight = new FloatPoint();
    private FloatPoint bottomLeft = new FloatPoint();
    private FloatPoint bottomRight = new FloatPoint();

    @Override
    public boolean isVisible5() {
        return shape.getModel().isVisible();
    }

    public ShapeQuad(ChartSeries shape) {
        this.shape = shape;
    }

    public final void copyCorners(FloatPoint topLeft, FloatPoint topRight, FloatPoint bottomLeft,
            FloatPoint bottomRight) {
        topLeft.copyTo(this.topLeft);
        topRight.copyTo(this.topRight);
        bottomLeft.copyTo(this.bottomLeft);
        bottomRight.copyTo(this.bottomRight);
    }

    @Override
    protected void prepareRender() {
        final float ax = getAbsoluteX();
        final float ay = getAbsoluteY();
        // The stored corners are overwritten, so after this step they hold absolute coordinates.
        Geometry2.translate(topLeft.copy(), ax, ay).copyTo(this.topLeft);
        Geometry2.translate(bottomLeft.copy(), ax, ay).copyTo(this.bottomLeft);
        Geometry2.translate(topRight.copy(), ax, ay).copyTo(this.topRight);
        Geometry2.translate(bottomRight.copy(), ax, ay).copyTo(this.bottomRight);

        shape.drawBarFill(topLeft.copy(), bottomLeft.copy());
        shape.drawBarFill(topRight.copy(), bottomRight.copy());
    }
}
