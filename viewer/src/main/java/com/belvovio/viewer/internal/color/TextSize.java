/*
 * A mutable width and height pair with value equality, returned by text measuring.
 */
package com.belvovio.viewer.internal.color;

public final class TextSize {
    
    private float width = 0, height = 0;
    
    public TextSize() {
    }
    
    public TextSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
    
    public static TextSize empty() {
        return new TextSize(0, 0);
    }
    
    public float getWidth() {
        return width;
    }
    
    public float getHeight() {
        return height;
    }
    
    public void setWidth(float width) {
        this.width = width;
    }
    
    public void setHeight(float height) {
        this.height = height;
    }
    
    public boolean isEmpty() {
        return width == 0 && height == 0;
    }
    
    @Override
    public int hashCode() {
        // Both sides are truncated to long first, so 3.7 by 2.2 hashes to 3 ^ 2 = 1; sizes
        // differing only in fractions collide, which stays consistent with equals.
        return (int) ((long) width ^ (long) height);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextSize)
            return areEqual(this, (TextSize)obj);
        
        return false;
    }
    
    public static boolean areEqual(TextSize a, TextSize b) {
        if (a == b)
            return true;
        
        if (a == null || b == null)
            return false;
        
        // Exact float comparison, so a NaN side makes distinct instances unequal; since the
        // setters change both equality and hash, an instance should not be changed while held in a
        // hash set.
        return a.width == b.width && a.height == b.height;
    }
}
