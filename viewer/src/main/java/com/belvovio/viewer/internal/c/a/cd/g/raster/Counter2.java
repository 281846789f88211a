package com.belvovio.viewer.internal.c.a.cd.g.raster;

/**
 * Count starts at 0 and is set directly, with no range check.
 */
public class Counter2 {
	/** The count */
    private int count;

    /**
     * Gets the count.
     */
    public final int getCount() {
    	return count; 
    }
    
    /**
     * Sets the count.
     */
    public final void setCount(int value) {
        count = value;
    }
}
