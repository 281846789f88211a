/*
 * Wraps a transform with its own bounding rectangle. Location, size and depth are reported from
 * that rectangle, while scaling and translation change both the rectangle and the wrapped
 * transform. When rendered, the wrapped transform draws into a new group, which is then added to
 * the parent.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.layout4.internal.graphics.CompositeNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.records2.ShapeTransform3;

class ShiftedElement extends ShapeTransform3
{
    /**
     * Receives each scale and translate call made on this wrapper, and is what actually draws.
     */
    private final ShapeTransform3 inner;
    private Rectangle2 bounds;
    
    public ShiftedElement(final ShapeTransform3 inner, final Rectangle2 bounds) {
        this.bounds = new Rectangle2();
        this.inner = inner;
        this.bounds = bounds;
    }
    
    @Override
    public float getScale() {
        return this.getLocation().getY() + this.getSize().getHeight();
    }
    
    @Override
    public FloatPoint getLocation() {
        return this.bounds.getLocation();
    }
    
    @Override
    public SizeF2 getSize() {
        return this.bounds.getSize();
    }
    
    @Override
    public float getDepth() {
        return this.getLocation().getY();
    }
    
    @Override
    public void scale(final float n) {
        // Scales position and size about the origin. Example: bounds (10, 20, 100, 50) scaled by 2
        // become (20, 40, 200, 100), and getScale then returns 140.
        this.bounds = new Rectangle2(new FloatPoint(this.getLocation().getX() * n, this.getLocation().getY() * n), new SizeF2(this.getSize().getWidth() * n, this.getSize().getHeight() * n));
        this.inner.scale(n);
    }
    
    @Override
    public void translate(final FloatPoint floatPoint) {
        this.bounds = new Rectangle2(new FloatPoint(this.getLocation().getX() + floatPoint.getX(), this.getLocation().getY() + floatPoint.getY()), this.getSize().copy());
        this.inner.translate(floatPoint.copy());
    }
    
    @Override
    public ShapeTransform3 copy() {
        // Builds the new wrapper from copy() of both the wrapped transform and the bounds.
        return new ShiftedElement(this.inner.copy(), this.bounds.copy());
    }
    
    // Renders the inner element inside a group whose outline is the element bounds.
    @Override
    public void accept(final CompositeNode parent) {
        final PathGeometry2 pathGeometry2 = new PathGeometry2();
        pathGeometry2.addRect(this.bounds.copy());
        final GroupNode groupNode = new GroupNode();
        final GraphicNode graphicNode = new GraphicNode();
        graphicNode.addChild(pathGeometry2);
        groupNode.setOutline(graphicNode);
        this.inner.accept(groupNode);
        // The group is added to the parent only after the wrapped transform has drawn into it.
        parent.addChild(groupNode);
    }
}
