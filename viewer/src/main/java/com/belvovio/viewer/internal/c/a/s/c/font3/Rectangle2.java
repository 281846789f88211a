/*
 * Mutable rectangle stored as four edge coordinates rather than an origin and a size. The getters
 * and setters read and write the edges directly with no ordering check, so left may exceed right.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class Rectangle2 {
    
    private double left;
    private double top;
    private double right;
    private double bottom;
    
    /**
     * Explicit zeroing matches the field defaults and gives an empty rectangle at the origin.
     */
    public Rectangle2() {
        setLeft(0.0);
        setTop(0.0);
        setRight(0.0);
        setBottom(0.0);
    }
    
    /**
     * Arguments are edges in the order left, top, right, bottom, not x, y, width, height.
     */
    public Rectangle2(double left, double top, double right, double bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }
    
    public final double getLeft() {
        return left;
    }
    
    public final void setLeft(double value) {
        left = value;
    }
    
    public final double getTop() {
        return top;
    }
    
    public final void setTop(double value) {
        top = value;
    }
    
    public final double getRight() {
        return right;
    }
    
    public final void setRight(double value) {
        right = value;
    }
    
    public final double getBottom() {
        return bottom;
    }
    
    public final void setBottom(double value) {
        bottom = value;
    }
    
}
