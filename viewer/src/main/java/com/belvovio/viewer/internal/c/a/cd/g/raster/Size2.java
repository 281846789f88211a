package com.belvovio.viewer.internal.c.a.cd.g.raster;

/**
 * A mutable width and height pair. Both start at 0 until they are set.
 */
public class Size2 {
	/** The width */
    private int width;

    /** The height */
    private int height;

    /**
     * Gets the width.
     */
    public final int getWidth() {
    	return width; 
    }
    
    /**
     * Sets the width.
     */
    public final void setWidth(int value) {
        width = value;
    }

    /**
     * Gets the height.
     */
    public final int getHeight() {
    	return height; 
    }
    
    /**
     * Sets the height.
     */
    public final void setHeight(int value) {
        height = value;
    }
}
