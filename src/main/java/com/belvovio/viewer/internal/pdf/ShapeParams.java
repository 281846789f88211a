/*
 * Read-only holder of an order, a Rectangle2 color, an opacity and a TextStyle border; nothing
 * here assigns them.
 */
package com.belvovio.viewer.internal.pdf;

public class ShapeParams 
{
    private int order;
    private Rectangle2 color; 
    private float opacity;
    private TextStyle border;
    
    public int getOrder() {
        return order;
    }

    public Rectangle2 getColor() {
        return color;
    }
    
    public float getOpacity() {
        return opacity;
    }
    
    public TextStyle getBorder() {
        return border;
    }
}
