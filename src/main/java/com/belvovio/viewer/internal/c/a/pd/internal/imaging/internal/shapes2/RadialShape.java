/*
 * Graphics element with a radius and a filled flag; visitors reach it only while it is visible,
 * and ShapeTransformVisitor reads its box through getBounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class RadialShape extends GraphicsElement
{
    private boolean filled;
    private float radius;
    
    public RadialShape(final FloatPoint floatPoint, final String s, final float radius) {
        super(floatPoint, s);
        this.radius = radius;
    }
    
    /**
     * Leaves radius at 0 and filled false.
     */
    public RadialShape() {
    }
    
    @Override
    public void accept(final GraphicsVisitor graphicsVisitor) {
        if (this.isVisible()) {
            graphicsVisitor.visit(this);
        }
    }
    
    @Override
    public RectangleF2 getBounds() {
        // The box starts at the location, and its width and height both equal the radius: radius 5
        // at (10, 10) gives a 5 by 5 box starting at (10, 10).
        final float radius = this.radius;
        return new RectangleF2(this.getLocation(), new FloatSize(radius, radius));
    }
    
    public boolean isFilled() {
        return this.filled;
    }
    
    public void setFilled(final boolean filled) {
        this.filled = filled;
    }
    
    public float getRadius() {
        return this.radius;
    }
    
    public void setRadius(final float radius) {
        this.radius = radius;
    }
}
