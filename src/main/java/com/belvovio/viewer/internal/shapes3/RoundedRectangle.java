/*
 * Outlines an ArcShape as a ring segment when cornerRadius is nonzero, with cornerRadius serving
 * as the inner radius. buildPath joins an outer arc and an inner arc with two radial lines, and
 * falls back to the parent's path when cornerRadius is zero. applyTransform sets cornerRadius,
 * width and height from an OffsetRectangle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class RoundedRectangle extends ArcShape
{
    private float cornerRadius;
    
    public final float getCornerRadius() {
        return this.cornerRadius;
    }
    
    public RoundedRectangle(final ShapeFormatter4 shapeFormatter4, final double x, final double y, final double width, final double height) {
        super(shapeFormatter4, x, y, width, height);
    }
    
    public RoundedRectangle(final SunburstNode sunburstNode, final double x, final double y, final double width, final double height) {
        super(sunburstNode, x, y, width, height);
    }
    
    public final FloatPoint getMidpoint() {
        // The point lies on the arc at a radius halfway between cornerRadius and the outer radius,
        // so 20 and 60 give 40.
        return this.getPointOnArc(this.getCornerRadius() + (this.getRadius() - this.getCornerRadius()) / 2.0);
    }
    
    @Override
    protected void applyTransform(final FloatSize floatSize) {
        // The argument is cast to OffsetRectangle, so any other FloatSize throws
        // ClassCastException.
        this.cornerRadius = ((OffsetRectangle)floatSize).getOffset();
        this.setWidth(((OffsetRectangle)floatSize).getWidth());
        this.setHeight(((OffsetRectangle)floatSize).getHeight());
    }
    
    @Override
    protected GraphicsPath buildPath() {
        if (this.cornerRadius == 0.0f) {
            return super.buildPath();
        }
        final GraphicsPath graphicsPath = new GraphicsPath();
        final FloatPoint center = this.getCenter().copy();
        // The first radial line runs along the start angle from cornerRadius out to the outer
        // radius.
        FloatPoint innerPoint = Geometry2.polarPoint(this.getStartAngle(), this.cornerRadius, center.copy()).copy();
        FloatPoint outerPoint = Geometry2.polarPoint(this.getStartAngle(), this.getRadius(), center.copy()).copy();
        graphicsPath.addLine(innerPoint.copy(), outerPoint.copy());
        graphicsPath.addArc(this.getBounds().copy(), (float)this.getStartAngle(), (float)this.getSweepAngle());
        // The two point objects are reused: innerPoint now holds the outer-radius point at the end
        // angle, so this line runs inward.
        Geometry2.polarPoint(this.getStartAngle() + this.getSweepAngle(), this.getRadius(), center.copy()).copyTo(innerPoint);
        Geometry2.polarPoint(this.getStartAngle() + this.getSweepAngle(), this.cornerRadius, center.copy()).copyTo(outerPoint);
        graphicsPath.addLine(innerPoint.copy(), outerPoint.copy());
        // The inner arc is traced with a negative sweep, from the end angle back to the start,
        // which closes the segment where it began.
        graphicsPath.addArc(new RectangleF2(center.getX() - this.cornerRadius, center.getY() - this.cornerRadius, this.cornerRadius * 2.0f, this.cornerRadius * 2.0f).copy(), (float)(this.getStartAngle() + this.getSweepAngle()), (float)(-this.getSweepAngle()));
        return graphicsPath;
    }
}
