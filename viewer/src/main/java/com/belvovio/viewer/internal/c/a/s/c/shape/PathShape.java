/*
 * Wraps a GeneralPath as a Shape, forwarding every containment, bounds, intersection and iteration
 * query and every path-building call to it. The wrapped path is the only state; getPath hands out
 * that live object, so edits through it and through this wrapper are shared.
 */
package com.belvovio.viewer.internal.c.a.s.c.shape;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PathShape implements Shape, Cloneable{

    private GeneralPath path;

    public GeneralPath getPath(){
        return this.path;
    }

    public PathShape() {
        this.path = new GeneralPath();
    }

    /**
     * The shape's outline is copied into a fresh GeneralPath, so later changes to the source do
     * not reach this wrapper.
     */
    public PathShape(Shape shape) {
        this.path = new GeneralPath(shape);
    }

    /**
     * The given path is stored as is, so the caller and this wrapper edit the same object.
     */
    public PathShape(GeneralPath path) {
        this.path = path;
    }

    @Override
    public boolean contains(double x, double y) {
        return this.path.contains(x,y);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return this.path.contains(x,y,w,h);
    }

    @Override
    public boolean contains(Point2D p) {
        return this.path.contains(p);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return this.path.contains(r);
    }

    @Override
    public Rectangle getBounds() {
        return this.path.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return this.path.getBounds2D();
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return this.path.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return this.path.getPathIterator(at, flatness);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return this.path.intersects(x,y,w,h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return this.path.intersects(r);
    }

    public void append(PathIterator pi, boolean connect)
    {
        this.path.append(pi, connect);
    }

    public void append(Shape s, boolean connect)
    {
        this.path.append(s, connect);
    }

    @Override
    public Object clone()
    {
        // Clones the inner path, so the copy can be edited without touching this one.
        return new PathShape((GeneralPath)this.path.clone());
    }

    public void closePath()
    {
        this.path.closePath();
    }

    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3)
    {
        // Double coordinates are narrowed to float before reaching the path, so precision beyond
        // float is lost; the other double overloads do the same.
        this.path.curveTo((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3);
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        this.path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    public void lineTo(double x, double y)
    {
        this.path.lineTo((float)x, (float)y);
    }

    public void lineTo(float x, float y)
    {
        this.path.lineTo(x, y);
    }

    public void moveTo(double x, double y)
    {
        this.path.moveTo((float)x, (float)y);
    }

    public void moveTo(float x, float y)
    {
        this.path.moveTo(x,y);
    }

    public void quadTo(double x1, double y1, double x2, double y2)
    {
        this.path.quadTo((float)x1, (float)y1, (float)x2, (float)y2);
    }

    public void quadTo(float x1, float y1, float x2, float y2)
    {
        this.path.quadTo(x1, y1, x2, y2);
    }

    public void transform(AffineTransform t)
    {
        // Transforms the stored coordinates in place, so every existing segment moves, not only
        // ones added later.
        this.path.transform(t);
    }

    public int getWindingRule()
    {
        return this.path.getWindingRule();
    }

    public void setWindingRule(int windingRule)
    {
        // The rule set here decides the containment and intersection results and the winding rule
        // reported by iterators.
        this.path.setWindingRule(windingRule);
    }

    public void reset()
    {
        // Clears all segments but keeps the same GeneralPath object, so holders of getPath see the
        // empty path too.
        this.path.reset();
    }



}
