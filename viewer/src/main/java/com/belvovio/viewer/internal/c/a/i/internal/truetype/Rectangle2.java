/*
 * Mutable axis-aligned rectangle given by its min and max corners. Its constructors and setters
 * are package-private, so only this package can create or change one, and nothing checks that min
 * is at most max.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public class Rectangle2
{
	private double minX;
        private double minY;
        private double maxX;
        private double maxY;
        /**
         * Every coordinate starts at zero.
         */
        Rectangle2()
        {
		minX = 0.0d;
		minY = 0.0d;
		maxX = 0.0d;
		maxY = 0.0d;
        }
        
	Rectangle2(double minX, double minY, double maxX, double maxY )
        {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
        }
	public double getMinX()
        {
		return minX;
	}
	
	void setMinX(double value)
        {
		minX = value;
	}
	public double getMinY()
        {
		return minY;
	}
	
	void setMinY(double value)
        {
		minY = value;
	}
	public double getMaxX()
        {
		return maxX;
	}
	
	void setMaxX(double value)
        {
		maxX = value;
	}
	public double getMaxY()
        {
		return maxY;
	}
	
	void setMaxY(double value)
        {
		maxY = value;
	}

	/**
	 * Compares all four coordinates with exact double equality. It does not override equals, so
	 * hash-based collections ignore it, and a null argument throws NullPointerException.
	 */
	boolean isEqualTo(Rectangle2 obj)
        {
		return minX == obj.minX && maxX == obj.maxX && minY == obj.minY && maxY == obj.maxY;
	}
}
