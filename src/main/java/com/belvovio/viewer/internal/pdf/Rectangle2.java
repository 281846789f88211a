package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

/** 
 Represents a rectangle in a PDF document.
*/
public final class Rectangle2 implements DeepCloneable
{
    /**
     * Sides are stored exactly as given; no order between left and right or bottom and top is
     * enforced.
     */
    private double left;
    private double right;
    private double bottom;
    private double top;
    
    public Rectangle2() {
        
    }
    
    /**
     * Initializes a new instance of the Rectangle2 class.
     * @param left The left side.
     * @param top The top side.
     * @param right The right side.
     * @param bottom The bottom side.
     */
    public Rectangle2(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    
    public double getLeft() {
        return left;
    }
    
    public void setLeft(double value) {
        left = value;
    }
    
    public double getRight() {
        return right;
    }
    
    public void setRight(double value) {
        right = value;
    }
    
    public double getBottom() {
        return bottom;
    }
    
    public void setBottom(double value) {
        bottom = value;
    }
    
    public double getTop() {
        return top;
    }
    
    public void setTop(double value) {
        top = value;
    }

    /**
     * All four sides are primitive doubles, so copying them gives an independent clone.
     */
    @Override
    public Object deepClone() {
        Rectangle2 clone = new Rectangle2();
        clone.setLeft(this.getLeft());
        clone.setRight(this.getRight());
        clone.setBottom(this.getBottom());
        clone.setTop(this.getTop());
        return clone;
    }
    
    private static final NameIndex SIDE_NAMES = new NameIndex("Left", "Right", "Top", "Bottom");
}
